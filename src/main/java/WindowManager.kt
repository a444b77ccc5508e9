/*
 * Drives an essenty LifecycleRegistry from the desktop window. The LaunchedEffect block combines
 * the minimized flag with window focus and resumes the registry only when the window is not
 * minimized and is active, stopping it otherwise. The DisposableEffect block creates the registry
 * and returns an object whose dispose destroys it.
 */
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.window.WindowState
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.create
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.resume
import com.arkivanov.essenty.lifecycle.stop
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

@Composable
fun WinLifecycleController(
    lifecycleRegistry: LifecycleRegistry,
    windowState: WindowState,
    isMinimized: MutableState<Boolean>,
    windowInfo: WindowInfo? = null
) {
    LaunchedEffect(lifecycleRegistry, windowState, isMinimized, windowInfo) {
        val minimized: Flow<Boolean> = snapshotFlow { isMinimized.value }
        // A null windowInfo counts as active, so only minimizing can stop the registry.
        val active: Flow<Boolean> = snapshotFlow { windowInfo?.isWindowFocused ?: true }

        // Only transition to RESUMED state if both conditions are true
        combine(minimized, active) { isMinimized, isActive ->
            // Only when not minimized and active, transition to RESUMED
            !isMinimized && isActive
        }.collect { shouldResume ->
            if (shouldResume) {
                // For example, minimized=false with active=true resumes; minimized=false with
                // active=false stops.
                lifecycleRegistry.resume()
            } else {
                lifecycleRegistry.stop()
            }
        }
    }

    androidx.compose.runtime.DisposableEffect(lifecycleRegistry) {
        // Creation runs here, and destroy runs only when the returned object is disposed.
        lifecycleRegistry.create()
        object : DisposableEffectResult {
            override fun dispose() {
                lifecycleRegistry.destroy()
            }
        }
    }
}

/** Shows, hides and minimises the main window on one platform. */
interface WindowManager {
    fun close()

    fun forceOpen()

    fun minimize(minimize: Boolean)
}
