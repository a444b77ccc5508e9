package com.caij.puremusic.media.compose.feature.root

/** A drive's root item: the folder a user picked, of a drive type (19 the local folder). */
data class be(val driveType: Int, val path: String, val name: String)
