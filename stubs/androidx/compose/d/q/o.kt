// Shrunk names of this package -> the real library (Compose platform locals).
package androidx.compose.d.q

import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.WindowInfo

typealias bV = WindowInfo

object o {
    fun e() = LocalDensity
    fun p() = LocalWindowInfo
}
