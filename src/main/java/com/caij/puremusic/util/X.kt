package com.caij.puremusic.util

import java.io.File
import java.util.logging.Level
import java.util.logging.Logger
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.Tag

/** An audio file's tags (jaudiotagger). */
class X private constructor(private val tag: Tag?) {
    /** The lyrics, or null. */
    fun h(): String? = field(FieldKey.LYRICS)

    /** A tag field without the NULs that end RIFF texts, or null when absent or blank. */
    fun field(key: FieldKey): String? = runCatching { tag?.getFirst(key) }.getOrNull()?.trimEnd('\u0000')?.takeIf { it.isNotBlank() }

    companion object a {
        // Kept: a logger no one holds loses its level.
        private val log = Logger.getLogger("org.jaudiotagger").apply { level = Level.OFF }

        /** The file's tags, or null when it cannot be read. */
        fun a(path: String): X? = try {
            X(AudioFileIO.read(File(path)).tag)
        } catch (e: Exception) {
            null
        }
    }
}
