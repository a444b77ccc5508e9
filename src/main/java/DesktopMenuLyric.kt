/*
 * Shows the current lyric line as a tray icon and, when the tray entry is activated, brings the
 * lyric window forward through the given manager. AWT font metrics estimate the text's pixel
 * width. From that the icon shows one of three things: a placeholder image when there is no lyric,
 * static right-aligned text when it fits, or a marquee of two copies when it does not. A
 * LaunchedEffect advances the shared scrollPx state. The remembered icon lambda reads that state,
 * so each scroll step hands Tray new content.
 */
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.ApplicationScope

import dev.nucleusframework.composenativetray.tray.api.Tray
import dev.nucleusframework.composenativetray.utils.IconRenderProperties

import java.awt.Canvas
import java.awt.Font

import kotlin.math.roundToInt

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun ApplicationScope.DesktopMenuLyric(
    manager: ProxyWindowManager,
) {
    stringResource(Res.string.lyric)

    val density = LocalDensity.current
    val text by DesktopLyricController.text
    val lyric = text.replace("\n", " ")

    val titleSize = 13
    // At density 2 this gives 13 * 2 = 26 px; coerceAtLeast keeps the AWT font size at 1 or more.
    val fontPx = (titleSize * density.density).toInt().coerceAtLeast(1)
    // Keyed on fontPx, so the metrics are rebuilt only when density changes. The Canvas is used
    // only to obtain font metrics.
    val metrics = remember(fontPx) {
        Canvas().getFontMetrics(Font("SansSerif", Font.PLAIN, fontPx))
    }
    val titlePadding = 4
    val popColumnWidth = (220 * density.density).toInt()

    val iconSize = 22

    // Adds 4 px on each side; for example, a 500 px string gives 508, which exceeds the 440 px
    // column at density 2, so it overflows.
    val singleLyricWidth = if (lyric.isEmpty()) {
        0
    } else {
        metrics.stringWidth(lyric) + 2 * titlePadding
    }

    val isOverflow = singleLyricWidth > popColumnWidth

    // A non-empty lyric always gets the full column width, however short; shorter text sits at the
    // right end of it.
    val iconWidth = if (lyric.isEmpty()) {
        (iconSize * density.density).toInt()
    } else {
        popColumnWidth
    }

    // Gap between the two copies of the scrolling lyric
    val gapPx = (density.density * 40).roundToInt()
    // Scrolling by this distance puts the second copy exactly where the first started: the text's
    // width without the padding, which the copies don't have, plus the gap, e.g. 500 + 80 = 580 at
    // density 2.
    val periodPx = singleLyricWidth - 2 * titlePadding + gapPx

    var scrollPx by remember { mutableStateOf(0) }

    // Restarts and resets to 0 whenever the lyric, the overflow state or the period changes;
    // non-overflowing text just stays at 0. The first scroll waits one second, then moves about
    // one dp every 16 ms.
    LaunchedEffect(lyric, isOverflow, periodPx) {
        scrollPx = 0
        if (isOverflow) {
            val step = density.density.roundToInt().coerceAtLeast(1)
            delay(1000)
            // Scroll one step per frame and wrap around after one full period
            while (true) {
                scrollPx = scrollPx + step
                // Subtracting keeps the overshoot instead of snapping back; 579 + 2 = 581 becomes
                // 1.
                if (scrollPx >= periodPx) scrollPx = scrollPx - periodPx
                delay(16)
            }
        }
    }

    // scrollPx is a key, so this lambda is rebuilt on every scroll step.
    val iconContent: @Composable () -> Unit = remember(lyric, scrollPx, isOverflow, gapPx, density) {
        {
            val contentColor = Color.LightGray
            Box(
                modifier = Modifier.fillMaxSize().clipToBounds(),
                contentAlignment = if (lyric.isEmpty()) {
                    Alignment.Center
                } else if (isOverflow) {
                    Alignment.CenterStart
                } else {
                    Alignment.CenterEnd
                }
            ) {
                if (lyric.isEmpty()) {
                    Image(
                        painter = painterResource(Res.drawable.img_song_holder),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize.dp),
                        colorFilter = ColorFilter.tint(contentColor)
                    )
                } else if (isOverflow) {
                    val gapDp = with(density) { gapPx.toDp() }
                    // Unbounded width lets both copies lay out at full length; the Box's
                    // clipToBounds hides whatever lies outside the icon.
                    Row(
                        modifier = Modifier
                            .wrapContentWidth(Alignment.Start, unbounded = true)
                            .offset { IntOffset(-scrollPx, 0) }
                    ) {
                        val titleContent = @Composable {
                            Text(
                                text = lyric,
                                color = contentColor,
                                fontSize = titleSize.sp,
                                overflow = TextOverflow.Clip,
                                softWrap = false,
                                maxLines = 1,
                            )
                        }
                        // A second copy after the gap fills the space left by the first, so the
                        // wrap in the scroll loop is not visible.
                        titleContent()
                        Spacer(Modifier.width(gapDp))
                        titleContent()
                    }
                } else {
                    Text(
                        text = lyric,
                        color = contentColor,
                        fontSize = titleSize.sp,
                        overflow = TextOverflow.Clip,
                        softWrap = false,
                        maxLines = 1,
                    )
                }
            }
        }
    }

    Tray(
        iconContent,
        IconRenderProperties.withoutScalingAndAliasing(
            iconWidth,
            (iconSize * density.density).toInt(),
            density
        ),
        "Lyric Menu",
        {
            manager.forceOpen()
        }
    ) {
    }
}
