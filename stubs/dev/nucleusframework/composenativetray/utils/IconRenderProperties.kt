/* Stand-in for the native tray library: the pixel size and density its icon content is drawn at. */
package dev.nucleusframework.composenativetray.utils

import androidx.compose.ui.unit.Density

data class IconRenderProperties(val width: Int, val height: Int, val density: Density) {
    companion object {
        fun withoutScalingAndAliasing(width: Int, height: Int, density: Density) =
            IconRenderProperties(width, height, density)
    }
}
