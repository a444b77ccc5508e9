package com.caij.puremusic.media.f

import com.caij.puremusic.model.r

/** The current playback, as the play manager last set it. */
object a_2 {
    @Volatile
    private var playback = Playback(b.EMPTY, false, 0L)

    fun j(): Playback = playback

    fun set(next: Playback) {
        playback = next
    }
}

/** What plays: the item, whether it sounds, and the position in ms. */
data class Playback(val item: b, val playing: Boolean, val positionMs: Long) {
    fun b(): b = item
}

/** A playing item: the song, or none for the empty item. */
data class b(val song: r?) {
    /** Its title. */
    fun b(): String = song?.title ?: ""

    companion object {
        val EMPTY = b(null)
    }
}
