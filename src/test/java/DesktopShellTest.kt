/*
 * Tests two window helpers with no visible window. WinLifecycleController is composed in an
 * offscreen ImageComposeScene and must move a LifecycleRegistry as a minimized flag changes.
 * ProxyWindowManager must ignore close and minimize until it is given a MacWindowManager, and then
 * pass both calls through to it. State is read only after a few rendered frames, so that
 * composition and its effects have acted on each change.
 */
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.rememberWindowState
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import java.awt.Window
import org.junit.Assert.assertEquals
import org.junit.Test

class DesktopShellTest {
    @Test
    fun winLifecycleControllerResumesAndStopsWithTheMinimizedState() {
        val registry = LifecycleRegistry()
        val minimized = mutableStateOf(false)
        val scene = ImageComposeScene(8, 8) { WinLifecycleController(registry, rememberWindowState(), minimized) }
        // Five renders 20 ms apart let a change to minimized reach the composition and its effects
        // before the next assertion reads registry.state.
        val frames = { repeat(5) { scene.render(); Thread.sleep(20) } }
        frames()
        assertEquals(Lifecycle.State.RESUMED, registry.state)
        minimized.value = true
        frames()
        // Minimizing is expected to lower the lifecycle only to CREATED, not to destroy it, so
        // that unminimizing can resume it again.
        assertEquals(Lifecycle.State.CREATED, registry.state)
        minimized.value = false
        frames()
        assertEquals(Lifecycle.State.RESUMED, registry.state)
        // Closing the scene disposes the composition, and that must take the registry down to
        // DESTROYED.
        scene.close()
        assertEquals(Lifecycle.State.DESTROYED, registry.state)
    }

    @Test
    fun proxyDoesNothingUntilSetThenForwardsToTheMacManager() {
        val proxy = ProxyWindowManager()
        val visible = mutableStateOf(true)
        val state = WindowState()
        // Before setWindowManager, both calls must do nothing: visible stays true and the window
        // state stays unminimized.
        proxy.close()
        proxy.minimize(true)
        assertEquals(true to false, visible.value to state.isMinimized)
        // Headless, Window's constructors refuse: an instance that is never shown (close and minimize don't touch it)
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val window = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, Window::class.java) as Window
        proxy.setWindowManager(MacWindowManager(state, window, visible))
        proxy.close()
        proxy.minimize(true)
        assertEquals(false to true, visible.value to state.isMinimized)
        proxy.minimize(false)
        assertEquals(false, state.isMinimized)
    }
}
