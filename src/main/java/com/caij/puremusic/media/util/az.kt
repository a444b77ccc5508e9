package com.caij.puremusic.media.util

import com.caij.puremusic.model.Audio
import java.io.File

/** The lyric files beside an audio file: same name, a() .lrc, b() .vtt. */
object az {
    fun a(audio: Audio): String = beside(audio, "lrc")

    fun b(audio: Audio): String = beside(audio, "vtt")

    private fun beside(audio: Audio, extension: String): String =
        File(audio.f()).let { File(it.parentFile, it.nameWithoutExtension + "." + extension).path }
}
