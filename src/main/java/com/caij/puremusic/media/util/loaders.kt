package com.caij.puremusic.media.util

/** Holders of the music file loader main hands out (LyricUtilV2 reads through its own). */
object aI {
    @Volatile
    private var loader: LyricUtilV2.d? = null

    fun a(loader: LyricUtilV2.d) {
        this.loader = loader
    }
}

object l {
    @Volatile
    private var loader: LyricUtilV2.d? = null

    fun a(loader: LyricUtilV2.d) {
        this.loader = loader
    }
}
