package com.caij.puremusic.model

/** A song of the library. */
data class r(val id: Long, val title: String, val artist: String, val album: String, val path: String) {
    /** Its audio. */
    fun b(): Audio = Audio(path)
}

/** A song's audio file. */
data class Audio(val path: String) {
    fun f(): String = path
}

/** An album and an artist, as far as their image keyers and fetchers need. */
data class q(val name: String, val artist: String, val songPath: String?)

data class p(val name: String, val songPath: String?)
