// Shrunk names of this package -> the real library (Compose runtime). Lowered code calls the
// runtime's published-internal helpers, as inlined library code does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalComposeApi::class)

package androidx.compose.c

import androidx.compose.runtime.*
import androidx.compose.runtime.internal.ComposableLambda
import kotlinx.coroutines.CoroutineScope

typealias p = Composer
typealias Q = DisposableEffectResult
typealias R = DisposableEffectScope
typealias aK<T> = MutableState<T>
typealias ce = State<*>
typealias be = ProvidedValue<*>
typealias c = Applier<*>

// Runs a composable with a lowered caller's composer. Its changed flags describe other
// parameters, so the wrapper gets 0 and always runs its body; the real composable skips itself.
fun <T> p.compose(f: @Composable () -> T): T = (f as (Composer, Int) -> T)(this, 0)

// $default masks: bit n set = argument n left to its default.
fun Int.bit(n: Int) = this shr n and 1 != 0

object V {
    fun a(key: Any?, effect: Function1<*, *>, composer: p, changed: Int) =
        composer.compose { DisposableEffect(key, effect as R.() -> Q) }
    fun a(key: Any?, effect: Function2<*, *, *>, composer: p, changed: Int) =
        composer.compose { LaunchedEffect(key, effect as suspend CoroutineScope.() -> Unit) }

    @Composable
    @JvmName("a1") // lowered, it is the form above
    fun a(key1: Any?, block: suspend CoroutineScope.() -> Unit) = LaunchedEffect(key1, block)
    @Composable
    fun a(key1: Any?, key2: Any?, key3: Any?, key4: Any?, block: suspend CoroutineScope.() -> Unit) =
        LaunchedEffect(key1, key2, key3, key4, block = block)
}

object bR {
    fun <T> a(value: T) = mutableStateOf(value)
    fun <T> a(value: T, policy: SnapshotMutationPolicy<T>?, default: Int, marker: Any?) =
        mutableStateOf(value, if (default.bit(1)) structuralEqualityPolicy() else policy!!)
    fun <T> b(block: () -> T) = snapshotFlow(block)
}

object D {
    fun a(value: be, content: ComposableLambda, composer: p, changed: Int) =
        composer.compose { CompositionLocalProvider(value) { content(currentComposer, 0) } }
    fun a(values: Array<be>, content: ComposableLambda, composer: p, changed: Int) =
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
