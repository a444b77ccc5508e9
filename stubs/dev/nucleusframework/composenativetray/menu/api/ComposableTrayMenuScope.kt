/* Stand-in for the native tray library's menu scope: keeps its items in the tray icon's AWT menu. */
package dev.nucleusframework.composenativetray.menu.api

import androidx.compose.c.compose
import androidx.compose.runtime.*
import androidx.compose.ui.graphics.painter.Painter
import java.awt.MenuItem
import java.awt.PopupMenu

class ComposableTrayMenuScope(private val menu: PopupMenu) {
    fun Divider(composer: Composer, changed: Int) = composer.compose { Entry(remember { MenuItem("-") }) }

    // In the menu while in the composition, so a re-run of the menu content adds nothing twice.
    @Composable
    private fun Entry(item: MenuItem) = DisposableEffect(item) {
        menu.add(item)
        onDispose { menu.remove(item) }
    }

    object ComposeDefaultImpls {
        // Mask bit 1: isEnabled left to its default (true); bit 2: icon (null; AWT's items show none).
        @JvmStatic
        fun `Item$default`(
            text: String, isEnabled: Boolean, icon: Painter?, onClick: () -> Any?,
            scope: ComposableTrayMenuScope, composer: Composer, changed: Int, default: Int
        ) = composer.compose {
            val click by rememberUpdatedState(onClick)
            val item = remember { MenuItem().apply { addActionListener { click() } } }
            item.label = text
            item.isEnabled = (default and 2) != 0 || isEnabled
            scope.Entry(item)
        }
    }
}
