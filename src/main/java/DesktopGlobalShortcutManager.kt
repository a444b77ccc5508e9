/*
 * Global media keys (play/pause, next, previous) through jnativehook, acting on the current play
 * manager. start registers the hook once; where the system gives no hook, the keys stay off.
 */
import com.caij.puremusic.media.h.g
import com.caij.puremusic.util.ad
import com.github.kwhat.jnativehook.GlobalScreen
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener
import java.awt.GraphicsEnvironment
import java.util.logging.Level
import java.util.logging.Logger

object DesktopGlobalShortcutManager : NativeKeyListener {
    /** Held so that jnativehook's logger stays silenced. */
    private val quiet = Logger.getLogger("com.github.kwhat.jnativehook").apply {
        level = Level.OFF
        useParentHandlers = false
    }

    private var started = false

    @Synchronized
    fun start() {
        if (started) return
        // Without a display the hook cannot work, and its native part then spoils the exit status.
        if (GraphicsEnvironment.isHeadless()) return ad.a("Shortcut", "no display: no global media keys", false, 5)
        try {
            GlobalScreen.registerNativeHook()
            GlobalScreen.addNativeKeyListener(this)
            started = true
        } catch (e: Throwable) {
            ad.a("Shortcut", "no global media keys: $e", false, 5)
        }
    }

    @Synchronized
    fun stop() {
        if (!started) return
        started = false
        try {
            GlobalScreen.removeNativeKeyListener(this)
            GlobalScreen.unregisterNativeHook()
        } catch (e: Throwable) {
            ad.a("Shortcut", "unhook failed: $e", false, 5)
        }
    }

    override fun nativeKeyPressed(e: NativeKeyEvent) {
        val manager = g.current ?: return
        // On X11 the media keys come undefined, with the low 16 bits of their XF86 keysyms as raw code.
        val code = if (e.keyCode != NativeKeyEvent.VC_UNDEFINED) e.keyCode else when (e.rawCode) {
            0xFF14, 0xFF31 -> NativeKeyEvent.VC_MEDIA_PLAY
            0xFF17 -> NativeKeyEvent.VC_MEDIA_NEXT
            0xFF16 -> NativeKeyEvent.VC_MEDIA_PREVIOUS
            else -> return
        }
        when (code) {
            NativeKeyEvent.VC_MEDIA_PLAY -> manager.toggle()
            NativeKeyEvent.VC_MEDIA_NEXT -> manager.next()
            NativeKeyEvent.VC_MEDIA_PREVIOUS -> manager.previous()
        }
    }
}
