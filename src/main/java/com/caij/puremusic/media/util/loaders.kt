package com.caij.puremusic.media.util

/** A holder of the music file loader main hands out (LyricUtilV2 reads through its own). */
open class LoaderHolder {
    @Volatile
    private var loader: LyricUtilV2.d? = null

    fun a(loader: LyricUtilV2.d) {
        this.loader = loader
    }
}

object aI : LoaderHolder()

object l : LoaderHolder()
