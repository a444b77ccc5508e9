/*
 * Saves each emitted window position through f.A and f.B as whole numbers, and ignores values that
 * aren't ab.a_2.
 */
import androidx.compose.d.B.ab

import com.caij.puremusic.media.k.f

import kotlinx.coroutines.flow.FlowCollector

internal object DesktopLyricWindowCollector : FlowCollector<ab> {

    override suspend fun emit(value: ab) {
        if (value is androidx.compose.ui.window.WindowPosition.Absolute) {
            f.A(value.a().toInt())
            f.B(value.b().toInt())
        }
    }
}
