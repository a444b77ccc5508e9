package com.caij.puremusic.media.compose.feature.root

import com.caij.puremusic.util.r

/** The root's dependencies: the song library its library screen reads. */
class az {
    fun a(): r = r.a()
}
