package com.caij.puremusic.player

import com.caij.puremusic.media.h.T
import com.caij.puremusic.model.r
import com.russhwolf.settings.Settings
import java.io.File

/** The music file loader of local songs: the song's own file, where it still exists. */
class d(settings: Settings, playSettings: Settings) : T() {
    override fun a(song: r): File? = File(song.b().f()).takeIf { it.isFile }
}
