/*
 * Drives an essenty LifecycleRegistry from the desktop window. The first V.a block combines the
 * minimized flag with window focus and resumes the registry only when the window is not minimized
 * and is active, stopping it otherwise. The second block creates the registry and returns an
 * object whose dispose destroys it.
 */
import androidx.compose.c.Q
import androidx.compose.c.V
import androidx.compose.c.aK
import androidx.compose.c.bR
import androidx.compose.d.B.ae
import androidx.compose.d.q.bV
import androidx.compose.runtime.Composable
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
    windowState: ae,
    isMinimized: aK<Boolean>,
    windowInfo: bV? = null
) {
    V.a(lifecycleRegistry, windowState, isMinimized, windowInfo) {
        val minimized: Flow<Boolean> = bR.b { isMinimized.value }
        // A null windowInfo counts as active, so only minimizing can stop the registry.
        val active: Flow<Boolean> = bR.b { windowInfo?.a() ?: true }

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
        object : Q {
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
