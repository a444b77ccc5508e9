package com.caij.puremusic.media.h

import com.caij.puremusic.media.util.LyricUtilV2

/** Holders of the music file loader main hands out. */
object b {
    @Volatile
    private var loader: LyricUtilV2.d? = null

    fun a(loader: LyricUtilV2.d) {
        this.loader = loader
    }
}

object a_2 {
    @Volatile
    private var loader: LyricUtilV2.d? = null

    fun a(loader: LyricUtilV2.d) {
        this.loader = loader
    }
}
