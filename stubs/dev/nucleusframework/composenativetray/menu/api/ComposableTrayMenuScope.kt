/* Stand-in for the native tray library's menu scope: hands items on to Compose's tray MenuScope. */
package dev.nucleusframework.composenativetray.menu.api

import androidx.compose.c.compose
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.window.MenuScope

class ComposableTrayMenuScope(private val menu: MenuScope) {
    fun Divider(composer: Composer, changed: Int) = composer.compose { menu.Separator() }

    object ComposeDefaultImpls {
        // Mask bit 1: isEnabled left to its default (true); bit 2: icon (null).
        @JvmStatic
        fun `Item$default`(
            text: String, isEnabled: Boolean, icon: Painter?, onClick: () -> Any?,
            scope: ComposableTrayMenuScope, composer: Composer, changed: Int, default: Int
        ) = composer.compose {
            scope.menu.Item(text, icon, (default and 2) != 0 || isEnabled, onClick = { onClick() })
        }
    }
}
