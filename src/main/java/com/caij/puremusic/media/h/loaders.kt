package com.caij.puremusic.media.h

import com.caij.puremusic.media.util.LoaderHolder

/** Holders of the music file loader main hands out. */
object b : LoaderHolder()

object a_2 : LoaderHolder()
