/*
 * Brings a window forward: restores it from the taskbar, shows it and puts it in front. The brief
 * always-on-top switch gets past systems that refuse toFront to a background app.
 */
import androidx.compose.ui.window.WindowState
import java.awt.Frame
import java.awt.Window

object WindowRaise {
    fun forceFront(window: Window, windowState: WindowState) {
        windowState.isMinimized = false
        if (window is Frame) {
            window.extendedState = window.extendedState and Frame.ICONIFIED.inv()
        }
        window.isVisible = true
        window.isAlwaysOnTop = true
        window.toFront()
        window.isAlwaysOnTop = false
        window.requestFocus()
    }
}
