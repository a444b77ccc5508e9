// Shrunk names of this package -> the real library (Compose runtime lambdas).
package androidx.compose.c.d

import androidx.compose.c.compose
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.*

object h {
    fun a(key: Int, tracked: Boolean, block: Any) = composableLambdaInstance(key, tracked, block)
    fun a(key: Int, tracked: Boolean, block: Any, composer: Composer, changed: Int) =
        composer.compose { rememberComposableLambda(key, tracked, block) }
}
