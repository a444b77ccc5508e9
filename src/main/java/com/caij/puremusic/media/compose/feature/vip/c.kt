package com.caij.puremusic.media.compose.feature.vip

/** A feature's view of the VIP state: b() the state, 0 unpaid. */
interface c {
    fun b(): Int
}
