package com.caij.puremusic.media.k

import androidx.compose.c.compose
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.Flow

/** A settings flow as Compose State. */
object d {
    @Composable
    fun <T> a(flow: Flow<T>, initial: T): State<T> = flow.collectAsState(initial)

    /** The same for the lowered callers in MainKt. */
    @JvmName("lowered")
    fun <T> a(flow: Flow<T>, initial: T, composer: Composer, changed: Int): State<T> = composer.compose { a(flow, initial) }
}
