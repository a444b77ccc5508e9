// Shrunk names of this package -> the real library (Compose shapes).
package androidx.compose.a.l

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object j {
    fun a(size: Float) = RoundedCornerShape(size.dp)
}
