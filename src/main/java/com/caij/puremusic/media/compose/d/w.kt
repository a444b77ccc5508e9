package com.caij.puremusic.media.compose.d

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.caij.puremusic.media.util.aG

/** Modifier helpers, in the lowered form MainKt calls. */
object w {
    /** The modifier made clickable. */
    fun c(modifier: Modifier, onClick: Function0<*>, composer: Composer, changed: Int): Modifier =
        modifier.clickable { onClick() }
}

object J {
    /** Whether this is macOS. */
    fun b(): Boolean = aG.b() == 3
}
