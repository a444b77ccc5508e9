package com.caij.puremusic.f

import coil3.ImageLoader
import coil3.Uri
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.key.Keyer
import coil3.request.Options
import com.caij.puremusic.model.p
import com.caij.puremusic.model.r
import okio.Buffer
import okio.FileSystem
import org.jaudiotagger.audio.AudioFileIO
import java.io.File

/** A song cover's cache key: its file, as last written (retagging changes the cover). */
class g : Keyer<r> {
    override fun key(data: r, options: Options): String = data.b().f().let { "song:$it:${File(it).lastModified()}" }
}

/** An artist image's cache key. */
class c : Keyer<p> {
    override fun key(data: p, options: Options): String = "artist:${data.name}"
}

/** A song's cover: the artwork embedded in its audio file, kept in the disk cache; none gives null (coil moves on). */
class d(private val song: r, private val options: Options, private val loader: ImageLoader) : Fetcher {
    override suspend fun fetch(): FetchResult? {
        val cache = loader.diskCache
        val key = g().key(song, options)
        cache?.openSnapshot(key)?.let { return SourceFetchResult(ImageSource(it.data, cache.fileSystem, key, it), null, DataSource.DISK) }
        val art = AudioFileIO.read(File(song.b().f())).tag?.firstArtwork ?: return null
        val bytes = art.binaryData ?: return null
        cache?.openEditor(key)?.let { editor ->
            try {
                cache.fileSystem.write(editor.data) { write(bytes) }
                editor.commit()
            } catch (e: Exception) {
                editor.abort()
            }
        }
        return SourceFetchResult(ImageSource(Buffer().write(bytes), FileSystem.SYSTEM), art.mimeType?.ifEmpty { null }, DataSource.DISK)
    }

    /** Online covers for songs without one are for VIP ([vip] > 0) only, and not reached here. */
    class b(vip: () -> Int) : Fetcher.Factory<r> {
        override fun create(data: r, options: Options, imageLoader: ImageLoader): Fetcher = d(data, options, imageLoader)
    }
}

/** Artist images. */
class a_2 {
    /** They are online only, for VIP ([vip] > 0); not had here, so it answers none. */
    class a_3(vip: () -> Int) : Fetcher.Factory<p> {
        override fun create(data: p, options: Options, imageLoader: ImageLoader): Fetcher? = null
    }
}

/** Windows. */
class h {
    /** A Windows path read as a Uri ("C:/Music/a.jpg" has the scheme "C") is that local file. */
    class a_2 : Fetcher.Factory<Uri> {
        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? {
            val drive = data.scheme?.takeIf { it.length == 1 && it[0].isLetter() } ?: return null
            return data.path?.let { com.caij.puremusic.drive.m.a_2(File("$drive:$it")) }
        }
    }
}
