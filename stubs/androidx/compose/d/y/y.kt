// Shrunk names of this package -> the real library (Compose units; a Dp is its Float).
package androidx.compose.d.y

import androidx.compose.ui.unit.*

typealias c = Density

object e {
    fun a(density: Float, fontScale: Float) = Density(density, fontScale)
}

object f {
    fun c(value: Float) = value
}

object g {
    fun a(width: Float, height: Float) = DpSize(width.dp, height.dp)
}
