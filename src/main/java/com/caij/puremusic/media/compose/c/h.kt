package com.caij.puremusic.media.compose.c

import androidx.compose.c.compose
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The app theme: Material3 light or dark, and the locals of the window insets and the UI scale. */
object h {
    private val insets = staticCompositionLocalOf { e(0, 0, 0, 0) }
    private val scale = staticCompositionLocalOf { k(1f) }

    @Volatile
    private var dark = false

    fun b(): ProvidableCompositionLocal<e> = insets

    fun c(): ProvidableCompositionLocal<k> = scale

    /** The palette last applied (read outside composition too). */
    fun h(): Palette = Palette(dark)

    /** The lowered form of Theme(dark) { content }. */
    fun a(dark: Boolean, content: ComposableLambda, composer: Composer, changed: Int, default: Int) =
        composer.compose { Theme(dark) { content.invoke(currentComposer, 0) } }

    @Composable
    private fun Theme(dark: Boolean, content: @Composable () -> Unit) {
        SideEffect { this.dark = dark }
        MaterialTheme(colorScheme = Palette(dark).scheme) { Surface(content = content) }
    }
}

class Palette(dark: Boolean) {
    val scheme = if (dark) darkColorScheme() else lightColorScheme()

    /** The content colour. */
    fun a(): Color = scheme.onSurface
}

/** Window insets in px. */
class e(val top: Int, val left: Int, val right: Int, val bottom: Int)

/** The UI scale. */
data class k(private val scale: Float) {
    fun a(): Float = scale
}
