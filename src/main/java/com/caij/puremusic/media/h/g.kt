package com.caij.puremusic.media.h

import com.caij.puremusic.model.r

/** The play manager: what the screens, the lyric and the media keys drive. */
abstract class g {
    /** On create: restores the last song, paused. */
    abstract fun a()

    abstract fun play(song: r, queue: List<r>)

    abstract fun toggle()

    abstract fun next()

    abstract fun previous()

    companion object {
        @Volatile
        var current: g? = null
            private set

        /** Makes the manager the current one. */
        fun a(manager: g) {
            current = manager
        }
    }
}
