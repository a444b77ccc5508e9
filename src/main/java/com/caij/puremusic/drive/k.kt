package com.caij.puremusic.drive

import com.caij.puremusic.media.compose.feature.root.be
import com.caij.puremusic.util.Q
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** The drive factories. */
object k {
    val factories = CopyOnWriteArrayList<Q>()

    fun a(index: Int, factory: Q) {
        factories.add(index, factory)
    }
}

/** The app folder's name and the root-item creators by drive type. */
object l {
    @Volatile
    var appFolderName = ""
    private val creators = HashMap<Int, (File) -> be>()

    fun a(name: String) {
        appFolderName = name
    }

    fun a(type: Int, creator: (File) -> be) {
        creators[type] = creator
    }

    fun creator(type: Int): ((File) -> be)? = creators[type]
}
