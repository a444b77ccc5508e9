/*
 * Shows an always-on-top, undecorated, transparent window that displays
 * DesktopLyricController.text. The font size and starting position come from f, and position
 * changes flow to DesktopLyricWindowCollector to be saved. The window height follows the measured
 * height of the lyric row, so multi-line text grows the window.
 */
import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.rememberWindowState

import com.caij.puremusic.media.k.d
import com.caij.puremusic.media.k.f

import kotlin.math.ceil

import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun DesktopLyricWindow() {
    // Font size is read through d.a with 16 as its second argument.
    val fontSize = d.a(f.aA(), 16)
    // The start position is read only once, so later saved positions don't move an open window.
    val windowX = remember { f.ay() }
    val windowY = remember { f.az() }

    // The window opens 720 by 90 dp, and its height is changed later by the size callback below.
    val windowState = rememberWindowState(
        position = WindowPosition(windowX.dp, windowY.dp),
        size = DpSize(720.dp, 90.dp)
    )

    // Saves the window position once it has stopped moving
    LaunchedEffect(windowState) {
        // distinctUntilChanged drops repeated positions, and debounce(300L) forwards only the last
        // position after 300 ms with no new one, so a drag produces one write.
        snapshotFlow { windowState.position }
            .distinctUntilChanged()
            .debounce(300L)
            .collect(DesktopLyricWindowCollector)
    }

    Window(
        onCloseRequest = {
            f.J(false)
        },
        state = windowState,
        title = "",
        undecorated = true,
        transparent = true,
        resizable = false,
        alwaysOnTop = true
    ) {
        val interactionSource = remember { MutableInteractionSource() }
        val textColor = Color.LightGray
        val density = LocalDensity.current

        WindowDraggableArea {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                val shape = RoundedCornerShape(8.dp)
                // The row is clipped to an 8 dp rounded shape before the 0.45-alpha background is
                // drawn.
                var modifier = Modifier.fillMaxWidth().clip(shape)
                modifier = modifier.background(Color.Black.copy(alpha = 0.45f))
                modifier = modifier.padding(16.dp, 8.dp)
                modifier = modifier.hoverable(interactionSource)
                // Runs after each layout of the row, so the window tracks content height.
                modifier = modifier.onSizeChanged { size ->
                    val windowHeight = with(density) { size.height.toDp() } + 24.dp
                    // Comparing ceiled values skips resizes for fractional differences, which
                    // keeps the window from resizing in a loop.
                    if (ceil(windowHeight.value) != ceil(windowState.size.height.value)) {
                        windowState.size = windowState.size.copy(height = windowHeight)
                    }
                }

                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = DesktopLyricController.text.value,
                        color = textColor,
                        fontSize = fontSize.value.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
