/*
 * Shows an always-on-top, undecorated, transparent window that displays
 * DesktopLyricController.text. The font size and starting position come from f, and position
 * changes flow to DesktopLyricWindowCollector to be saved. The window height follows the measured
 * height of the lyric row, so multi-line text grows the window.
 */
import androidx.compose.a.az
import androidx.compose.a.d.l
import androidx.compose.a.f.be
import androidx.compose.c.V
import androidx.compose.c.bR
import androidx.compose.d.B.ac
import androidx.compose.d.B.ag
import androidx.compose.d.B.ah
import androidx.compose.d.f_2
import androidx.compose.d.m.aO
import androidx.compose.d.q.o
import androidx.compose.d.w
import androidx.compose.d.y.g
import androidx.compose.d.y.j
import androidx.compose.d.y.v
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.dt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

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
    val windowState = ag.a(
        position = ac.a(
            androidx.compose.d.y.f.c(windowX.toFloat()),
            androidx.compose.d.y.f.c(windowY.toFloat())
        ),
        size = g.a(androidx.compose.d.y.f.c(720.0f), androidx.compose.d.y.f.c(90.0f))
    )

    // Saves the window position once it has stopped moving
    V.a(windowState) {
        // distinctUntilChanged drops repeated positions, and debounce(300L) forwards only the last
        // position after 300 ms with no new one, so a drag produces one write.
        bR.b { windowState.c() }
            .distinctUntilChanged()
            .debounce(300L)
            .collect(DesktopLyricWindowCollector)
    }

    ah.a(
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
        val interactionSource = remember { l.a() }
        val textColor = androidx.compose.d.i.n.d()
        val density = o.e().current

        androidx.compose.a.n.f.a(this) {
            Box(
                modifier = be.c(w.b),
                contentAlignment = f_2.e()
            ) {
                val shape = androidx.compose.a.l.j.a(androidx.compose.d.y.f.c(8.0f))
                // The row is clipped to an 8 dp rounded shape before the 0.45-alpha background is
                // drawn.
                var modifier = androidx.compose.d.f.h.a(be.a(w.b), shape)
                modifier = androidx.compose.a.p.a(
                    modifier,
                    androidx.compose.d.i.n.a(androidx.compose.d.i.n.a(), 0.45f)
                )
                modifier = androidx.compose.a.f.aK.a(
                    modifier,
                    androidx.compose.d.y.f.c(16.0f),
                    androidx.compose.d.y.f.c(8.0f)
                )
                modifier = az.a(modifier, interactionSource)
                // Runs after each layout of the row, so the window tracks content height.
                modifier = aO.a(modifier) { size ->
                    // The packed size keeps the height in its lower 32 bits
                    val windowHeight = androidx.compose.d.y.f.c(
                        with(density) { size.a().toInt().toDp().value } + androidx.compose.d.y.f.c(24.0f) + 0.0f
                    )
                    // Comparing ceiled values skips resizes for fractional differences, which
                    // keeps the window from resizing in a loop.
                    if (ceil(windowHeight) != ceil(j.b(windowState.d()))) {
                        windowState.a(j.a(windowState.d(), height = windowHeight))
                    }
                }

                Row(
                    modifier = modifier,
                    horizontalArrangement = androidx.compose.a.f.g.a(),
                    verticalAlignment = f_2.j()
                ) {
                    dt.a(
                        text = DesktopLyricController.text.value,
                        color = textColor,
                        fontSize = v.a(fontSize.value),
                        textAlign = androidx.compose.d.x.f.h.c(3)
                    )
                }
            }
        }
    }
}
