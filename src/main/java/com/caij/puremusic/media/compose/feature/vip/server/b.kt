package com.caij.puremusic.media.compose.feature.vip.server

import com.caij.puremusic.media.compose.feature.vip.c
import com.caij.puremusic.util.r
import java.net.http.HttpClient

/**
 * The VIP gate. Its server is a billing service that is not part of this program and is not reached
 * here, so the state is only what this machine holds (aD.a(): unpaid); nothing local unlocks it.
 */
class b(
    private val db: r,
    private val url: String,
    private val appId: String,
    private val vipState: () -> Int,
    private val uid: () -> String?,
    private val http: HttpClient,
    private val device: String,
    private val desktop: Boolean
) : c {
    override fun b(): Int = vipState()
}
