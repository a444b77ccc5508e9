// Shrunk names of this package -> the real library (Compose foundation layout). The measure
// policies and BoxScopeInstance are published-internal, called as the inlined Box and Row do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.a.f

import androidx.compose.c.bit
import androidx.compose.c.compose
import androidx.compose.foundation.layout.*
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object B {
    fun a(alignment: Alignment, propagateMinConstraints: Boolean) = maybeCachedBoxMeasurePolicy(alignment, propagateMinConstraints)
}

object F {
    object a {
        fun a(modifier: Modifier, alignment: Alignment) = with(BoxScopeInstance) { modifier.align(alignment) }
    }
}

object aK {
    fun a(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, default: Int): Modifier {
        fun d(n: Int, v: Float) = if (default.bit(n)) 0.dp else v.dp
        return modifier.padding(d(0, start), d(1, top), d(2, end), d(3, bottom))
    }
}

object aY {
    fun a(horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical, composer: Composer, changed: Int) =
        composer.compose { rowMeasurePolicy(horizontalArrangement, verticalAlignment) }
}

object be {
    fun a(modifier: Modifier, fraction: Float, default: Int) = modifier.fillMaxWidth(if (default.bit(0)) 1f else fraction)
    fun b(modifier: Modifier, height: Float) = modifier.height(height.dp)
    fun c(modifier: Modifier, fraction: Float, default: Int) = modifier.fillMaxSize(if (default.bit(0)) 1f else fraction)
}

object g {
    fun a() = Arrangement.Start
}
