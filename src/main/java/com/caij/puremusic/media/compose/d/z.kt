package com.caij.puremusic.media.compose.d

import LyricProvider

/** The music file loader: one LyricProvider. */
object z {
    private val provider by lazy { LyricProvider() }

    fun c(): LyricProvider = provider
}
