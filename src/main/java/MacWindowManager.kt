/*
 * Implements WindowManager on macOS by writing a shared visibility state and the WindowState's
 * minimized flag, only when the value differs. forceOpen also raises the window on the main
 * dispatcher.
 */
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.WindowState

import java.awt.Window

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * macOS 窗口管理实现
 */
class MacWindowManager(
    private val windowState: WindowState,
    private val window: Window,
    private val isVisible: MutableState<Boolean>
) : WindowManager{

    override fun close() {
        if (isVisible.value) {
            isVisible.value = false
        }
    }

    override fun forceOpen() {
        if (!isVisible.value) {
            isVisible.value = true
        }
        // This runs even when the window was already visible, so an open window is still brought
        // to the front.
        GlobalScope.launch(Dispatchers.Main){
            WindowRaise.forceFront(window, windowState)
        }
    }

    override fun minimize(minimize: Boolean) {
        if (windowState.isMinimized != minimize) {
            windowState.isMinimized = minimize
        }
    }
}
