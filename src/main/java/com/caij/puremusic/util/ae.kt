package com.caij.puremusic.util

import java.net.http.HttpClient

/** The HTTP client for the app's online calls, stored at start. */
object ae {
    @Volatile
    var client: HttpClient? = null

    fun a(httpClient: HttpClient) {
        client = httpClient
    }
}
