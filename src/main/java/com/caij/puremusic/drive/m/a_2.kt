package com.caij.puremusic.drive.m

import coil3.ImageLoader
import coil3.Uri
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import java.io.File

/** A drive file's image, read from the local disk. */
class a_2(private val file: File) : Fetcher {
    override suspend fun fetch(): FetchResult =
        SourceFetchResult(ImageSource(file.toOkioPath(), FileSystem.SYSTEM), null, DataSource.DISK)

    /** A "file" Uri is that local file. */
    class a_3 : Fetcher.Factory<Uri> {
        override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? =
            if (data.scheme == "file") data.path?.let { a_2(File(it)) } else null
    }
}
