package com.caij.puremusic.media.util

import com.caij.puremusic.media.compose.feature.root.be
import com.caij.puremusic.model.r
import com.caij.puremusic.util.X
import com.caij.puremusic.util.ad
import java.io.File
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
        val tags = X.a.a(file.path)
        fun field(key: FieldKey) = tags?.field(key)?.trim()
        return r(0, field(FieldKey.TITLE) ?: file.nameWithoutExtension, field(FieldKey.ARTIST) ?: "",
            field(FieldKey.ALBUM) ?: "", file.absolutePath)
    }

    private companion object {
        /** What the player decodes. */
        val AUDIO = setOf("wav", "mp3")
    }
}
