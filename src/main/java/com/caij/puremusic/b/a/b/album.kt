package com.caij.puremusic.b.a.b

import coil3.ImageLoader
import coil3.fetch.Fetcher
import coil3.key.Keyer
import coil3.request.Options
import com.caij.puremusic.model.q

/** An album cover's cache key. */
class f : Keyer<q> {
    override fun key(data: q, options: Options): String = "album:${data.artist}:${data.name}"
}

/** Online album covers. */
class a_2 {
    /** They come from the account's service, for VIP ([vip]) with a [token]; neither is had here, so it answers none. */
    class a_3(token: String?, vip: () -> Boolean) : Fetcher.Factory<q> {
        override fun create(data: q, options: Options, imageLoader: ImageLoader): Fetcher? = null
    }
}
