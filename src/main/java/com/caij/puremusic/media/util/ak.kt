package com.caij.puremusic.media.util

import com.caij.puremusic.media.compose.feature.root.be
import com.caij.puremusic.model.r
import com.caij.puremusic.util.ad
import java.io.File
import java.util.logging.Level
import java.util.logging.Logger
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

/** The local song reader: walks a picked folder, reads each audio file's tags and stores the songs. */
class ak {
    fun a(item: be) {
        val files = File(item.path).walk().filter { it.isFile && it.extension.lowercase() in AUDIO }.toList()
        if (files.isEmpty()) {
            ad.a("ak", "no audio in ${item.path}", false, 5)
            return
        }
        com.caij.puremusic.util.r.a().add(files.map(::read))
    }

    /** Title, artist and album from the tags; the file name where there is no title. */
    private fun read(file: File): r {
        val tag = try {
            AudioFileIO.read(file).tag
        } catch (e: Exception) {
            null
        }
        fun field(key: FieldKey) = try {
            tag?.getFirst(key)?.trim()?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
        return r(0, field(FieldKey.TITLE) ?: file.nameWithoutExtension, field(FieldKey.ARTIST) ?: "",
            field(FieldKey.ALBUM) ?: "", file.absolutePath)
    }

    private companion object {
        /** What the player decodes. */
        val AUDIO = setOf("wav", "mp3")

        /** Held so that jaudiotagger's logger stays silenced. */
        val quiet: Logger = Logger.getLogger("org.jaudiotagger").apply { level = Level.OFF }
    }
}
