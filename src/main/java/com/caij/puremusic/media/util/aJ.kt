package com.caij.puremusic.media.util

import com.caij.lib.metadata.reader.CharsetDetector

/** The charset-detector factory set at start-up (ByteBufferCharsetDetectorFactory). */
object aJ {
    @Volatile
    private var factory: (() -> CharsetDetector)? = null

    fun a(factory: () -> CharsetDetector) {
        this.factory = factory
    }

    /** A new detector, or null before one is set. */
    fun b(): CharsetDetector? = factory?.invoke()
}
