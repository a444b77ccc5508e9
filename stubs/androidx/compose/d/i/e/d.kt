// Shrunk names of this package -> the real library (Compose painter).
package androidx.compose.d.i.e

typealias d = androidx.compose.ui.graphics.painter.Painter
