// Shrunk names of this package -> the real library (Compose interaction).
package androidx.compose.a.d

import androidx.compose.foundation.interaction.MutableInteractionSource

object l {
    fun a() = MutableInteractionSource()
}
