package com.caij.puremusic.util

/** The empty playing item. */
object o {
    fun a(): com.caij.puremusic.media.f.b = com.caij.puremusic.media.f.b.EMPTY
}
