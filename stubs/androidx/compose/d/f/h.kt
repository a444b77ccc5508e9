// Shrunk names of this package -> the real library (Compose ui draw).
package androidx.compose.d.f

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

object h {
    fun a(modifier: Modifier, shape: Shape) = modifier.clip(shape)
}
