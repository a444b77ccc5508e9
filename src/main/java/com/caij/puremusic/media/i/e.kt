package com.caij.puremusic.media.i

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope the play manager runs its work on. */
object e {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun e(): CoroutineScope = scope
}
