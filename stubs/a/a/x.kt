// Shrunk names of this package -> the real library (Coil 3 compose singleton).
@file:Suppress("UNCHECKED_CAST")

package a.a

import androidx.compose.c.compose
import androidx.compose.runtime.Composer
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.compose.setSingletonImageLoaderFactory

object x {
    fun a(factory: Function1<*, *>, composer: Composer, changed: Int) =
        composer.compose { setSingletonImageLoaderFactory(factory as (PlatformContext) -> ImageLoader) }
}
