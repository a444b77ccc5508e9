/* Reads the OS light/dark theme through skiko and reports each change from a daemon poll. */
package theme

import org.jetbrains.skiko.SystemTheme
import org.jetbrains.skiko.currentSystemTheme
import kotlin.concurrent.thread

class OSThemeDetector private constructor() {
    fun registerListener(listener: (Boolean) -> Unit) {
        thread(isDaemon = true, name = "os-theme") {
            var dark = isDark()
            while (true) {
                Thread.sleep(2000)
                val now = isDark()
                if (now != dark) {
                    dark = now
                    listener(now)
                }
            }
        }
    }

    companion object {
        private fun isDark() = currentSystemTheme == SystemTheme.DARK

        /** A detector where the OS theme can be read, else null. */
        fun create(): OSThemeDetector? =
            if (currentSystemTheme != SystemTheme.UNKNOWN) OSThemeDetector() else null
    }
}
