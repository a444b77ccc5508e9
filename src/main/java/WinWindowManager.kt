/*
 * Controls a desktop window on Windows through a shared visibility flag, the window state and
 * native User32 calls on its handle. close and forceOpen set the flag only when it differs, and
 * forceOpen then raises the window on the Main dispatcher. minimize acts only when the request
 * differs from windowState.isMinimized.
 */
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.WindowState
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinUser
import java.awt.Window
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WinWindowManager(
    private val windowState: WindowState,
    private val window: Window,
    private val isVisible: MutableState<Boolean>,
    private val windowHandle: WinDef.HWND
) : WindowManager {
    override fun close() {
        if (isVisible.value) {
            isVisible.value = false
        }
    }

    override fun forceOpen() {
        if (!isVisible.value) {
            isVisible.value = true
        }
        GlobalScope.launch(Dispatchers.Main) {
            // force the window to front
            WindowRaise.forceFront(window, windowState)
        }
    }

    override fun minimize(minimize: Boolean) {
        if (minimize != windowState.isMinimized) {
            if (minimize) {
                // In Win32, CloseWindow minimizes the window and does not destroy it.
                User32.INSTANCE.CloseWindow(windowHandle) // Minimize the window
            } else {
                User32.INSTANCE.ShowWindow(windowHandle, WinUser.SW_RESTORE) // Restore the window
            }
            // Recording the new state makes a repeated call with the same value do nothing.
            windowState.isMinimized = minimize
        }
    }
}
