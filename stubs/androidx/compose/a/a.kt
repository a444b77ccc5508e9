// Shrunk names of this package -> the real library (Compose foundation).
package androidx.compose.a

import androidx.compose.c.bit
import androidx.compose.c.compose
import androidx.compose.foundation.*
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.*
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale

object aF {
    fun a(
        painter: Painter, contentDescription: String?, modifier: Modifier, alignment: Alignment?, contentScale: ContentScale?,
        alpha: Float, colorFilter: ColorFilter?, composer: Composer, changed: Int, default: Int
    ) = composer.compose {
        Image(
            painter, contentDescription, if (default.bit(2)) Modifier else modifier,
            if (default.bit(3)) Alignment.Center else alignment!!, if (default.bit(4)) ContentScale.Fit else contentScale!!,
            if (default.bit(5)) DefaultAlpha else alpha, if (default.bit(6)) null else colorFilter
        )
    }
}
