// Shrunk names of this package -> the real library (Compose window).
@file:Suppress("UNCHECKED_CAST")

package androidx.compose.d.B

import androidx.compose.c.bit
import androidx.compose.c.compose
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.*
import androidx.compose.ui.window.*

typealias c = ApplicationScope
typealias A = FrameWindowScope

object d {
    fun a(exitProcessOnExit: Boolean, content: ComposableLambda) =
        application(exitProcessOnExit) { content(this, currentComposer, 0) }
}

object ag {
    fun a(placement: WindowPlacement?, isMinimized: Boolean, position: WindowPosition, size: DpSize, composer: Composer, changed: Int, default: Int) =
        composer.compose {
            rememberWindowState(
                if (default.bit(0)) WindowPlacement.Floating else placement!!, !default.bit(1) && isMinimized,
                if (default.bit(2)) WindowPosition.PlatformDefault else position, if (default.bit(3)) DpSize(800.dp, 600.dp) else size
            )
        }
}

object ah {
    fun a(
        onCloseRequest: Function0<*>, state: WindowState, visible: Boolean, title: String, icon: Painter?,
        undecorated: Boolean, transparent: Boolean, resizable: Boolean, enabled: Boolean, focusable: Boolean,
        alwaysOnTop: Boolean, onPreviewKeyEvent: ((KeyEvent) -> Boolean)?, onKeyEvent: ((KeyEvent) -> Boolean)?,
        content: ComposableLambda, composer: Composer, changed: Int, changed1: Int, default: Int
    ) = composer.compose {
        val d = default
        // Mask bit 1 is never read, so the state passed in is used even when the caller left it to
        // its default, unlike Compose's Window, which then calls rememberWindowState().
        Window(
            onCloseRequest as () -> Unit, state, d.bit(2) || visible, if (d.bit(3)) "Untitled" else title,
            if (d.bit(4)) null else icon, !d.bit(5) && undecorated, !d.bit(6) && transparent, d.bit(7) || resizable,
            d.bit(8) || enabled, d.bit(9) || focusable, !d.bit(10) && alwaysOnTop,
            onPreviewKeyEvent.takeUnless { d.bit(11) } ?: { false }, onKeyEvent.takeUnless { d.bit(12) } ?: { false }
        ) { content(this, currentComposer, 0) }
    }
}
