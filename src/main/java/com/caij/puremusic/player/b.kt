package com.caij.puremusic.player

import com.caij.puremusic.media.compose.feature.vip.c
import com.caij.puremusic.media.d.a_2
import com.caij.puremusic.media.f.Playback
import com.caij.puremusic.media.h.U
import com.caij.puremusic.media.h.g
import com.caij.puremusic.media.k.f
import com.caij.puremusic.media.util.M
import com.caij.puremusic.model.r
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.caij.puremusic.media.f.a_2 as playback
import com.caij.puremusic.media.f.b as Item

/**
 * The play manager: the current song and its queue, played through the engine. It publishes the
 * playback and its events, feeds the lyric line, and keeps the last song's id in the play settings.
 */
class b(
    gate: c,
    private val player: U,
    private val scope: CoroutineScope,
    private val db: com.caij.puremusic.util.r
) : g(), U.Listener {
    private var queue: List<r> = emptyList()
    private var song: r? = null
    private var playing = false
    /** Whether the engine holds the current song (not so after a restore). */
    private var loaded = false

    @Synchronized
    override fun a() {
        val id = f.J().getLongOrNull(LAST_SONG) ?: return
        val songs = db.songs()
        val last = songs.find { it.id == id } ?: return
        queue = songs
        change(last)
    }

    @Synchronized
    override fun play(song: r, queue: List<r>) {
        this.queue = queue
        start(song)
    }

    @Synchronized
    override fun toggle() {
        val s = song ?: return
        when {
            playing -> player.pause()
            loaded -> player.resume()
            else -> return start(s)
        }
        setPlaying(!playing)
    }

    @Synchronized
    override fun next() {
        step(1)
    }

    @Synchronized
    override fun previous() {
        step(-1)
    }

    override fun onPosition(positionMs: Long) {
        playback.set(playback.j().copy(positionMs = positionMs))
        M.update(positionMs)
    }

    override fun onEnd() {
        scope.launch {
            synchronized(this@b) {
                if (!step(1)) {
                    loaded = false
                    setPlaying(false)
                }
            }
        }
    }

    /** Plays the song |by| places on in the queue; false where there is none. */
    private fun step(by: Int): Boolean {
        val next = queue.getOrNull(queue.indexOf(song) + by) ?: return false
        start(next)
        return true
    }

    private fun start(s: r) {
        loaded = player.play(s)
        change(s)
        setPlaying(loaded)
    }

    private fun change(s: r) {
        song = s
        playing = false
        f.J().putLong(LAST_SONG, s.id)
        val item = Item(s)
        playback.set(Playback(item, false, 0L))
        M.load(s)
        a_2.a("EVENT_PLAYING_META_CHANGED", item)
    }

    private fun setPlaying(on: Boolean) {
        playing = on
        playback.set(playback.j().copy(playing = on))
        a_2.a("EVENT_PLAY_STATE_CHANGED", on)
    }

    private companion object {
        const val LAST_SONG = "lastSongId"
    }
}
