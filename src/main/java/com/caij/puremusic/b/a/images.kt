package com.caij.puremusic.b.a

import coil3.ImageLoader
import coil3.Uri
import coil3.fetch.Fetcher
import coil3.map.Mapper
import coil3.network.NetworkClient
import coil3.network.NetworkHeaders
import coil3.network.NetworkRequest
import coil3.network.NetworkResponse
import coil3.network.NetworkResponseBody
import coil3.request.Options
import kotlinx.coroutines.future.await
import okio.Buffer
import okio.buffer
import okio.source
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** Gives the URL an image Uri is fetched from: an http(s) Uri is its own; other Uris are not this one's (null). */
class e : Mapper<Uri, Uri> {
    override fun map(data: Uri, options: Options): Uri? = a(data, options)

    fun a(uri: Uri, options: Options): Uri? = uri.takeIf { it.scheme == "http" || it.scheme == "https" }
}

/** The image HTTP client over java.net.http: sends the account's headers, and its token where there is one. */
class f(private val http: HttpClient, private val token: String?, private val headers: Map<String, String>) : NetworkClient {
    override suspend fun <T> executeRequest(request: NetworkRequest, block: suspend (NetworkResponse) -> T): T {
        val body = request.body?.let { b -> Buffer().also { b.writeTo(it) }.readByteArray() }
        val req = HttpRequest.newBuilder(URI(request.url)).method(
            request.method,
            body?.let { HttpRequest.BodyPublishers.ofByteArray(it) } ?: HttpRequest.BodyPublishers.noBody()
        )
        request.headers.asMap().forEach { (k, v) -> v.forEach { req.header(k, it) } }
        headers.forEach { (k, v) -> req.header(k, v) }
        token?.let { req.header("Authorization", "Bearer $it") }
        val sent = System.currentTimeMillis()
        val res = http.sendAsync(req.build(), HttpResponse.BodyHandlers.ofInputStream()).await()
        val h = NetworkHeaders.Builder().apply { res.headers().map().forEach { (k, v) -> set(k, v) } }.build()
        return NetworkResponseBody(res.body().source().buffer()).use {
            block(NetworkResponse(res.statusCode(), sent, System.currentTimeMillis(), h, it, res))
        }
    }
}

/** Fetches an image Uri through [network] from the URL [map] gives for it; none, and it is not this one's. */
class a_2(private val network: Fetcher.Factory<Uri>, private val map: (Uri, Options) -> Uri?) : Fetcher.Factory<Uri> {
    override fun create(data: Uri, options: Options, imageLoader: ImageLoader): Fetcher? =
        map(data, options)?.let { network.create(it, options, imageLoader) }

    companion object {
        /** How concurrent requests for one image are coordinated: they are not, each runs on its own. */
        fun a(): Uncoordinated = Uncoordinated
    }
}

/** The network fetcher's concurrent-request strategy: none (coil 3.3.0's fetcher takes no other). */
data object Uncoordinated
