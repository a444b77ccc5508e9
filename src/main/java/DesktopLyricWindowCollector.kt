/*
 * Saves each emitted window position through f.A and f.B as whole numbers, and ignores values that
 * aren't WindowPosition.Absolute.
 */
import androidx.compose.ui.window.WindowPosition

import com.caij.puremusic.media.k.f

import kotlinx.coroutines.flow.FlowCollector

internal object DesktopLyricWindowCollector : FlowCollector<WindowPosition> {

    override suspend fun emit(value: WindowPosition) {
        if (value is WindowPosition.Absolute) {
            f.A(value.x.value.toInt())
            f.B(value.y.value.toInt())
        }
    }
}
