// Shrunk names of this package -> the real library (Compose ui).
package androidx.compose.d

import androidx.compose.c.compose
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize

typealias w = Modifier
typealias f_2 = Alignment

object n {
    fun a(composer: Composer, modifier: Modifier) = composer.materialize(modifier)
}

object I {
    /**
     * Ignores changed, which compiled Compose code reads for skipping.
     */
    fun a(composer: Composer, changed: Int) = composer.compose { isSystemInDarkTheme() }
}
