// Shrunk names of this package -> the real library (Compose graphics).
package androidx.compose.d.i

typealias n = androidx.compose.ui.graphics.Color
typealias o = androidx.compose.ui.graphics.ColorFilter
