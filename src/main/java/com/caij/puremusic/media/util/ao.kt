package com.caij.puremusic.media.util

import java.io.File

/** Text files in whatever charset they were written. */
object ao {
    /** The file's text, decoded with the charset aJ's detector finds (UTF-8 when none); a BOM is dropped. */
    fun b(path: String): String {
        val bytes = File(path).readBytes()
        val charset = aJ.b()?.takeIf { bytes.isNotEmpty() }?.run {
            handleData(bytes, 0, bytes.size)
            getDetectedCharset()
        } ?: Charsets.UTF_8
        return String(bytes, charset).removePrefix("\uFEFF")
    }
}
