// Shrunk names of this package -> the real library (Compose text style).
package androidx.compose.d.x.f

import androidx.compose.ui.text.style.TextAlign

object h {
    fun c(value: Int) = TextAlign.valueOf(value)
}
