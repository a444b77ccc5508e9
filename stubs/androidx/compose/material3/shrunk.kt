// Shrunk names dt, aJ, bl -> the real library (Material 3).
package androidx.compose.material3

import androidx.compose.c.bit
import androidx.compose.c.compose
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

object dt {
    @Composable
    fun a(text: String, color: Color, fontSize: TextUnit, textAlign: TextAlign) =
        Text(text, color = color, fontSize = fontSize, textAlign = textAlign)
}

object aJ {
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
