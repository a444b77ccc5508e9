// Shrunk names aJ, bl -> the real library (Material 3).
package androidx.compose.material3

import androidx.compose.c.bit
import androidx.compose.c.compose
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

object aJ {
    /**
     * Ignores changed, which compiled Material 3 code reads to skip unchanged calls.
     */
    fun a(painter: Painter, contentDescription: String?, modifier: Modifier, tint: Color, composer: Composer, changed: Int, default: Int) =
        composer.compose {
            Icon(painter, contentDescription, if (default.bit(2)) Modifier else modifier, if (default.bit(3)) LocalContentColor.current else tint)
        }
}

object bl {
    object a {
        fun a(composer: Composer, changed: Int) = composer.compose { MaterialTheme.colorScheme }
    }
}
