package com.caij.puremusic.media.h

import com.caij.puremusic.model.r
import java.io.File

/** The music file loader: the file to play for a song, null where it is gone. */
abstract class T {
    abstract fun a(song: r): File?
}
