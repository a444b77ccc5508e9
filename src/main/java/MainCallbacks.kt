/*
 * The callbacks that main hands out: the charset-detector factory, the feature-VIP controller, the
 * local-folder root creator, the theme listeners, the window-size saver and the effect that lends
 * the window manager to the root component.
 */
import androidx.compose.ui.unit.DpSize
import com.arkivanov.decompose.value.MutableValue
import com.caij.lib.metadata.reader.CharsetDetector
import com.caij.puremusic.c
import com.caij.puremusic.media.compose.feature.root.be
import com.caij.puremusic.media.util.aD
import com.russhwolf.settings.ObservableSettings
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.FlowCollector

class ByteBufferCharsetDetectorFactory : () -> CharsetDetector {
    override fun invoke(): CharsetDetector = ByteBufferCharsetDetector()
}

class MainKt2 : com.caij.puremusic.media.compose.feature.vip.c {
    override fun b(): Int = aD.a()
}

/** Makes the root item of a picked local folder (drive type 19). */
class LocalFolderRootCreator : (File) -> be {
    override fun invoke(dir: File): be = be(19, dir.absolutePath, dir.name)
}

class ThemeChangedListener(private val darkMode: MutableValue<Boolean>) : com.caij.puremusic.media.d.b {
    override fun onEvent(key: String, value: Any?) {
        darkMode.value = syncDarkModeValue()
    }
}

class SystemThemeListener(private val darkMode: MutableValue<Boolean>) : (Boolean) -> Unit {
    override fun invoke(systemDark: Boolean) {
        darkMode.value = syncDarkModeValue()
    }
}

class WindowSizeCollector(private val settings: ObservableSettings) : FlowCollector<DpSize> {
    override suspend fun emit(value: DpSize) {
        settings.putFloat("width", value.width.value)
        settings.putFloat("height", value.height.value)
    }
}

class WindowManagerEffect(private val proxy: ProxyWindowManager, private val continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val root = c.c ?: return
        try {
            root.windowManager = proxy
            awaitCancellation()
        } finally {
            root.windowManager = null
        }
    }
}
