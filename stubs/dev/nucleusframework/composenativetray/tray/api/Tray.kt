/*
 * Stand-in for the native tray library: puts its icon in the system's own tray (java.awt.SystemTray),
 * or says once that there is none. The icon is the composable content drawn into an image of the
 * given size, redrawn when that content changes: a wide one keeps its size (the macOS menu-bar lyric),
 * a square one is fitted to the tray. The primary action is also the menu's first item.
 */
package dev.nucleusframework.composenativetray.tray.api

import androidx.compose.c.compose
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Density
import dev.nucleusframework.composenativetray.menu.api.ComposableTrayMenuScope
import dev.nucleusframework.composenativetray.utils.IconRenderProperties
import java.awt.MenuItem
import java.awt.PopupMenu
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.image.BufferedImage
import kotlinx.coroutines.delay

private val defaultIcon = IconRenderProperties(32, 32, Density(1f))

private val traySupported by lazy {
    SystemTray.isSupported().also { if (!it) System.err.println("The system has no tray: the tray icon is not shown.") }
}

@Composable
fun Tray(
    iconContent: @Composable () -> Unit,
    iconRenderProperties: IconRenderProperties = defaultIcon,
    tooltip: String,
    primaryAction: () -> Unit,
    primaryActionLabel: String = "Open",
    menuContent: @Composable ComposableTrayMenuScope.() -> Unit,
) {
    if (!traySupported) return
    val content by rememberUpdatedState(iconContent)
    val action by rememberUpdatedState(primaryAction)
    val p = iconRenderProperties
    val menu = remember { PopupMenu().apply { add(MenuItem().apply { addActionListener { action() } }) } }
    val icon = remember { TrayIcon(BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), null, menu).apply { addActionListener { action() } } }
    remember { ComposableTrayMenuScope(menu) }.menuContent()
    LaunchedEffect(tooltip, primaryActionLabel) {
        icon.toolTip = tooltip
        menu.getItem(0).label = primaryActionLabel
    }
    DisposableEffect(icon) {
        SystemTray.getSystemTray().add(icon)
        onDispose { SystemTray.getSystemTray().remove(icon) }
    }
    // Drawn outside composition; the scene's own composition follows the content's state.
    LaunchedEffect(p) {
        icon.isImageAutoSize = p.width == p.height
        val scene = ImageComposeScene(p.width, p.height, p.density) { content() }
        try {
            while (true) {
                icon.image = scene.render(System.nanoTime()).toComposeImageBitmap().toAwtImage()
                while (!scene.hasInvalidations()) delay(16)
            }
        } finally {
            scene.close()
        }
    }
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
