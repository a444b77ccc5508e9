/*
 * Tests the root built by c(az(), MainKt2(), context, initial screen) and two helpers it works
 * with. Deep links must switch the active screen by the link's host and call forceOpen on the
 * window manager. Saved state must bring back the last screen. Theme events must set a dark-mode
 * value from the stored themeMode, and WindowSizeCollector must store the window's width and
 * height in settings.
 */
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.statekeeper.SerializableContainer
import com.arkivanov.essenty.statekeeper.StateKeeperDispatcher
import com.caij.lib.kmp.kv.KVSettings
import com.caij.puremusic.c
import com.caij.puremusic.media.compose.feature.root.az
import com.caij.puremusic.media.k.f
import java.net.URI
import javax.swing.SwingUtilities
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class RootTest {
    @Test
    fun deepLinkOpensTheScreenOfItsHostAndIgnoresOthers() = SwingUtilities.invokeAndWait {
        // Decompose's main thread is the Swing thread: the root is made and driven there, as main does
        val root = c(az(), MainKt2(), DefaultComponentContext(LifecycleRegistry()), "")
        // Counts forceOpen calls: a link that is followed brings the window forward once, and an
        // ignored link must not.
        var opened = 0
        root.windowManager = object : WindowManager {
            override fun close() {}
            override fun forceOpen() { opened++ }
            override fun minimize(minimize: Boolean) {}
        }
        val screen = { root.stack.value.active.configuration }
        assertEquals("library", screen())
        root.a(URI("puremusic://settings"))
        assertEquals("settings" to 1, screen() to opened)
        // The host decides, not the scheme: "nowhere" changes neither screen nor counter, while
        // "library" under the same scheme is followed.
        root.a(URI("vidhub://nowhere"))
        assertEquals("settings" to 1, screen() to opened)
        root.a(URI("vidhub://library"))
        assertEquals("library" to 2, screen() to opened)
    }

    @Test
    fun savedStateReopensTheScreen() = SwingUtilities.invokeAndWait {
        val keeper = StateKeeperDispatcher()
        // This root is built only so that its screen stack saves "settings" into keeper; the
        // instance itself is not kept.
        c(az(), MainKt2(), DefaultComponentContext(LifecycleRegistry(), keeper), "settings")
        // written and read as main reads saved_state.dat
        val saved = Json.decodeFromString<SerializableContainer>(Json.encodeToString(keeper.save()))
        // The empty initial screen means "settings" can only come from the restored container.
        val root = c(az(), MainKt2(), DefaultComponentContext(LifecycleRegistry(), StateKeeperDispatcher(saved)), "")
        assertEquals("settings", root.stack.value.active.configuration)
    }

    @Test
    fun themeChangeSetsDarkModeFromTheSetting() {
        KVSettings.initFactory(com.caij.puremusic.media.g.a_2)
        val darkMode = MutableValue(true)
        com.caij.puremusic.media.d.a_2.a("EVENT_THEME_CHANGED", ThemeChangedListener(darkMode))
        // themeMode is written before each event is posted. 0 must give false, 1 true, and 7,
        // which is neither, false.
        for ((mode, dark) in listOf(0 to false, 1 to true, 7 to false)) {
            f.a().putInt("themeMode", mode)
            com.caij.puremusic.media.d.a_2.a("EVENT_THEME_CHANGED", mode)
            assertEquals("mode $mode", dark, darkMode.value)
        }
    }

    @Test
    fun windowSizeIsSavedForTheNextStart() = runBlocking {
        KVSettings.initFactory(com.caij.puremusic.media.g.a_2)
        WindowSizeCollector(c.g()).emit(DpSize(800.dp, 500.dp))
        // The -1f fallbacks make a missing key fail the check instead of matching.
        assertEquals(800f to 500f, c.g().getFloat("width", -1f) to c.g().getFloat("height", -1f))
    }
}
