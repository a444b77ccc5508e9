// Shrunk names of this package -> the real library (Compose runtime). Lowered code calls the
// runtime's published-internal helpers, as inlined library code does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalComposeApi::class)

package androidx.compose.c

import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambda
import kotlinx.coroutines.CoroutineScope

typealias p = Composer
typealias c = Applier<*>

// Runs a composable with a lowered caller's composer. Its changed flags describe other
// parameters, so the wrapper gets 0 and always runs its body; the real composable skips itself.
fun <T> p.compose(f: @Composable () -> T): T = (f as (Composer, Int) -> T)(this, 0)

// $default masks: bit n set = argument n left to its default.
fun Int.bit(n: Int) = this shr n and 1 != 0

object V {
    fun a(key: Any?, effect: Function1<*, *>, composer: p, changed: Int) =
        composer.compose { DisposableEffect(key, effect as DisposableEffectScope.() -> DisposableEffectResult) }
    fun a(key: Any?, effect: Function2<*, *, *>, composer: p, changed: Int) =
        composer.compose { LaunchedEffect(key, effect as suspend CoroutineScope.() -> Unit) }
}

object D {
    fun a(value: ProvidedValue<*>, content: ComposableLambda, composer: p, changed: Int) =
        composer.compose { CompositionLocalProvider(value) { content(currentComposer, 0) } }
    fun a(values: Array<ProvidedValue<*>>, content: ComposableLambda, composer: p, changed: Int) =
        composer.compose { CompositionLocalProvider(*values) { content(currentComposer, 0) } }
}

object bh {
    fun a(flags: Int) = updateChangedFlags(flags)
}

// Updater.set / Updater.reconcile, as in the real inline Layout.
object cl {
    fun a(composer: p, value: Any?, block: Function2<*, *, *>) {
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            composer.apply(value, block as Any?.(Any?) -> Unit)
        }
    }
    fun b(composer: p, block: Function1<*, *>) = composer.apply<Unit, Any?>(Unit) { (block as (Any?) -> Unit)(this) }
}

object j {
    fun a() = invalidApplier()
    fun d(composer: p, changed: Int) = composer.compositeKeyHashCode
}
