/*
 * Stand-in for the native tray library: hands on to Compose's AWT Tray (which says so where the system
 * has no tray). The icon is the composable content drawn into an image of the given size, redrawn when
 * that content changes; the primary action is also the menu's first item.
 */
package dev.nucleusframework.composenativetray.tray.api

import androidx.compose.c.compose
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Tray
import dev.nucleusframework.composenativetray.menu.api.ComposableTrayMenuScope
import dev.nucleusframework.composenativetray.utils.IconRenderProperties
import kotlinx.coroutines.delay

private val defaultIcon = IconRenderProperties(32, 32, Density(1f))

@Composable
fun Tray(
    iconContent: @Composable () -> Unit,
    iconRenderProperties: IconRenderProperties = defaultIcon,
    tooltip: String,
    primaryAction: () -> Unit,
    primaryActionLabel: String = "Open",
    menuContent: @Composable ComposableTrayMenuScope.() -> Unit,
) {
    val content by rememberUpdatedState(iconContent)
    var icon: Painter by remember { mutableStateOf(ColorPainter(Color.Transparent)) }
    // Drawn outside composition; the scene's own composition follows the content's state.
    LaunchedEffect(iconRenderProperties) {
        val p = iconRenderProperties
        val scene = ImageComposeScene(p.width, p.height, p.density) { content() }
        try {
            while (true) {
                icon = BitmapPainter(scene.render(System.nanoTime()).toComposeImageBitmap())
                while (!scene.hasInvalidations()) delay(16)
            }
        } finally {
            scene.close()
        }
    }
    NoScope.Tray(icon, tooltip = tooltip, onAction = primaryAction) {
        Item(primaryActionLabel, onClick = primaryAction)
        ComposableTrayMenuScope(this).menuContent()
    }
}

// Compose's Tray does not use its ApplicationScope receiver.
private object NoScope : ApplicationScope {
    override fun exitApplication() = Unit
}

/**
 * The lowered form: mask bit 1 = default render properties, bit 4 = default action label. The
 * content lambdas get the force flag (1) so lowered bodies never skip a changed capture.
 */
object ComposableTrayKt {
    @JvmStatic
    fun Tray(
        iconContent: ComposableLambda, iconRenderProperties: IconRenderProperties?, tooltip: String,
        primaryAction: () -> Any?, primaryActionLabel: String?, menuContent: ComposableLambda,
        composer: Composer, changed: Int, default: Int
    ) = composer.compose {
        Tray(
            { iconContent.invoke(currentComposer, 1) }, iconRenderProperties ?: defaultIcon,
            tooltip, { primaryAction() }, primaryActionLabel ?: "Open"
        ) { menuContent.invoke(this, currentComposer, 1) }
    }
}
