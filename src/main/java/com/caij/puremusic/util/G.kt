package com.caij.puremusic.util

import com.caij.puremusic.media.compose.feature.vip.c

/** The online account: its token and headers (none: nobody signs in here) and the VIP checks. */
object G {
    fun b(): String? = null

    fun a(): Map<String, String> = emptyMap()

    fun a(vip: c): Boolean = vip.b() > 0

    fun b(gate: c): Boolean = gate.b() > 0
}
