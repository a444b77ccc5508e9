package com.caij.puremusic.media.h

import com.caij.puremusic.model.r

/** The playback engine: sounds a song's file and reports to its component. */
abstract class U {
    /** Hears the position (ms) while a song plays, and its end. */
    interface Listener {
        fun onPosition(positionMs: Long)

        fun onEnd()
    }

    abstract fun a(component: Listener)

    /** Starts the song from its beginning; false where it cannot be played. */
    abstract fun play(song: r): Boolean

    abstract fun pause()

    abstract fun resume()

    abstract fun stop()
}
