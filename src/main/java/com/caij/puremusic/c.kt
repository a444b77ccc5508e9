package com.caij.puremusic

import Res
import WindowManager
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.navigate
import com.arkivanov.decompose.value.Value
import com.caij.lib.kmp.kv.KVSettings
import com.caij.puremusic.media.compose.feature.root.az
import com.caij.puremusic.util.ad
import com.russhwolf.settings.ObservableSettings
import java.net.URI
import java.util.Locale
import javax.swing.SwingUtilities
import kotlinx.serialization.builtins.serializer
import org.jetbrains.compose.resources.DrawableResource

/** The root component: a stack of two screens, "library" (always at the bottom) and "settings". */
class c(
    val deps: az,
    gate: com.caij.puremusic.media.compose.feature.vip.c,
    componentContext: ComponentContext,
    initial: String,
) : ComponentContext by componentContext {
    private val nav = StackNavigation<String>()

    val stack: Value<ChildStack<String, String>> =
        childStack(nav, serializer = String.serializer(), initialStack = { stackOf(initial) }, handleBackButton = true) { screen, _ -> screen }

    /** Lent by main while the window exists: a handled deep link brings the window forward. */
    var windowManager: WindowManager? = null

    fun show(screen: String) = nav.navigate { stackOf(screen) }

    /** Opens the screen named by the deep link's host; other hosts are logged and ignored. */
    fun a(uri: URI) {
        val screen = uri.host?.lowercase(Locale.ROOT)?.takeIf { it in SCREENS }
        if (screen == null) {
            ad.a("Root", "Unhandled deep link: $uri", false, 5)
            return
        }
        val open = Runnable {
            show(screen)
            windowManager?.forceOpen()
        }
        // navigation must run on the Swing thread (Decompose's main thread here)
        if (SwingUtilities.isEventDispatchThread()) open.run() else SwingUtilities.invokeLater(open)
    }

    companion object {
        private val SCREENS = setOf("library", "settings")

        private fun stackOf(screen: String) = if (screen in SCREENS) listOf("library", screen).distinct() else listOf("library")

        /** The current root, set by main. */
        var c: c? = null

        const val b = 0

        /** The window's settings (its saved width and height). */
        fun g(): ObservableSettings = KVSettings.create("window")

        fun h(): DrawableResource = Res.drawable.app_icon
    }
}
