package com.caij.puremusic.media.util

import java.io.File
import java.net.http.HttpClient
import java.time.Duration

/** OS type: 3 macOS, 4 Windows, 1 the others (Linux). */
object aG {
    fun b(): Int {
        val os = System.getProperty("os.name").lowercase()
        return if (os.contains("mac")) 3 else if (os.contains("win")) 4 else 1
    }
}

/** The platform the image fetchers are chosen for: as aG. */
object aH {
    fun a(): Int = aG.b()
}

/** The app's folder under the user's home, and its image cache. */
object i {
    fun home(): File = File(System.getProperty("user.home"), ".puremusic")

    fun a(): File = File(home(), "image_cache")
}

/** The HTTP clients: b() for the API, d() for images. */
object ad {
    private val api by lazy { HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15)).build() }
    private val image by lazy {
        HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15)).followRedirects(HttpClient.Redirect.NORMAL).build()
    }

    fun b(): HttpClient = api

    fun d(): HttpClient = image
}

/** Online metadata: the client and whether to prefer Chinese sources, stored for the lookups. */
object C {
    @Volatile
    var client: HttpClient? = null
    @Volatile
    var preferChinese = false

    fun a(httpClient: HttpClient, chinese: Boolean) {
        client = httpClient
        preferChinese = chinese
    }
}

/** The VIP state of this machine: 0, unpaid; only the VIP server could change it, and it is not here. */
object aD {
    fun a(): Int = 0
}

/** The store account: d() this device's id, e() the signed-in user's uid (none). */
object aC {
    fun d(): String = com.caij.puremusic.media.k.f.a().let { s ->
        s.getStringOrNull("deviceId") ?: java.util.UUID.randomUUID().toString().also { s.putString("deviceId", it) }
    }

    fun e(): String? = null
}
