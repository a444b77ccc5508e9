// Shrunk names of this package -> the real library (Compose layout modifiers).
package androidx.compose.d.m

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize

object aO {
    fun a(modifier: Modifier, onSizeChanged: (IntSize) -> Unit) = modifier.onSizeChanged(onSizeChanged)
}
