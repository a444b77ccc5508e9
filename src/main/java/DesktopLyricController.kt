/*
 * Keeps one observable lyric string for the desktop window and refreshes it whenever playback
 * meta, play state or the current lyric line changes. start and stop register and unregister the
 * same three listeners and are paired by isStarted. Every update goes through refresh, which picks
 * the text.
 */
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.caij.puremusic.media.d.a_2
import com.caij.puremusic.media.d.b
import com.caij.puremusic.media.util.M
import com.caij.puremusic.util.o

object DesktopLyricController : b, M.b {

    val text: MutableState<String> = mutableStateOf("")

    private var isStarted = false

    fun start() {
        // Repeat calls return early, so listeners are never registered twice.
        if (isStarted) {
            return
        }
        isStarted = true

        a_2.a("EVENT_PLAYING_META_CHANGED", this)
        a_2.a("EVENT_PLAY_STATE_CHANGED", this)
        M.a(this)
        refresh()
    }

    fun stop() {
        if (!isStarted) {
            return
        }
        isStarted = false

        a_2.b("EVENT_PLAYING_META_CHANGED", this)
        a_2.b("EVENT_PLAY_STATE_CHANGED", this)
        M.b(this)
        // Clearing the text means the window shows nothing after stop.
        text.value = ""
    }

    override fun onLineUpdate(line: Int) {
        refresh()
    }

    override fun onEvent(key: String, value: Any?) {
        refresh()
    }

    private fun refresh() {
        val jmusic = com.caij.puremusic.media.f.a_2.j()
        // When the current item equals o.a(), the text is blank.
        if (jmusic.b() == o.a()) {
            setText("")
            return
        }

        val lyric = M.b()
        // An empty or null lyric line falls back to jmusic.b().b().
        setText(lyric?.takeIf { it.isNotEmpty() } ?: jmusic.b().b())
    }

    private fun setText(next: String) {
        // Writes only on change, so unchanged refreshes don't touch observers.
        if (next != text.value) {
            text.value = next
        }
    }
}
