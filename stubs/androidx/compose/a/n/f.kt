// Shrunk names of this package -> the real library (Compose window drag area).
package androidx.compose.a.n

import androidx.compose.c.bit
import androidx.compose.c.compose
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.WindowScope

object f {
    fun a(scope: WindowScope, modifier: Modifier, content: ComposableLambda?, composer: Composer, changed: Int, default: Int) =
        composer.compose {
            scope.WindowDraggableArea(if (default.bit(0)) Modifier else modifier) { if (!default.bit(1)) content!!(currentComposer, 0) }
        }
}
