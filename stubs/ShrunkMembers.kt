// Shrunk member names called by the default-package files -> the real library members.
@file:OptIn(InternalComposeApi::class)

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.*
import androidx.compose.ui.unit.*
import androidx.compose.ui.window.*
import coil3.*
import coil3.disk.DiskCache
import coil3.fetch.Fetcher
import coil3.key.Keyer
import coil3.map.Mapper
import coil3.memory.MemoryCache
import java.io.File
import kotlin.reflect.KClass
import okio.Path.Companion.toOkioPath

// Composer (androidx.compose.c.p)
val Composer.Companion.a get() = this
fun Composer.Companion.a() = Composer.Empty
fun Composer.s() = rememberedValue()
fun Composer.a(value: Any?) = updateRememberedValue(value)
fun Composer.a(parametersChanged: Boolean, flags: Int) = shouldExecute(parametersChanged, flags)
fun Composer.b(key: Int) = startReplaceGroup(key)
fun Composer.i() = endReplaceGroup()
fun Composer.n() = skipToGroupEnd()
fun Composer.b(value: Any?) = changed(value)
fun Composer.c(value: Any?) = changedInstance(value)
fun Composer.c(key: Int) = startRestartGroup(key)
fun Composer.m() = endRestartGroup()
fun ScopeUpdateScope.a(block: (Composer, Int) -> Unit) = updateScope(block)
fun <T> Composer.a(key: CompositionLocal<T>) = consume(key)
fun Composer.t() = currentCompositionLocalMap
fun Composer.a() = applier
fun Composer.o() = startReusableNode()
fun Composer.b() = inserting
fun <T> Composer.a(factory: () -> T) = createNode(factory)
fun Composer.p() = useNode()
fun Composer.q() = endNode()
fun <T> ProvidableCompositionLocal<T>.a(value: T) = provides(value)

// ui
val Modifier.Companion.b: Modifier get() = this
val Alignment.Companion.a_2 get() = this
fun Alignment.Companion.a() = TopStart
fun Alignment.Companion.e() = Center
fun Alignment.Companion.f() = CenterEnd
fun Alignment.Companion.j() = Top
val Color.Companion.a_2 get() = this
fun Color.Companion.d() = LightGray
val ColorFilter.Companion.a get() = this
val ColorFilter.Companion.a_2 get() = this
// tint$default(companion, color, blendMode, mask): only called with the blend mode left to its default
fun ColorFilter.Companion.a(companion: ColorFilter.Companion, color: Color, blendMode: Int, default: Int) = tint(color)
fun ColorScheme.o() = onBackground
fun Density.roundToPx_0680j_4(dp: Float) = dp.dp.roundToPx()

// window
fun ApplicationScope.a() = exitApplication()
fun FrameWindowScope.a() = window
fun ComposeWindow.d() = windowHandle

// coil
fun ImageLoader.Builder.a(initializer: () -> MemoryCache?) = memoryCache(initializer)
fun ImageLoader.Builder.b(initializer: () -> DiskCache?) = diskCache(initializer)
fun ImageLoader.Builder.a(components: ComponentRegistry) = components(components)
fun ImageLoader.Builder.b() = build()
fun MemoryCache.Builder.a(context: PlatformContext, percent: Double) = maxSizePercent(context, percent)
fun MemoryCache.Builder.a() = build()
fun DiskCache.Builder.a(directory: File) = directory(directory.toOkioPath())
fun DiskCache.Builder.a(maxSizeBytes: Long) = maxSizeBytes(maxSizeBytes)
fun DiskCache.Builder.a() = build()
fun <T : Any> ComponentRegistry.Builder.a(mapper: Mapper<T, *>, type: KClass<T>) = add(mapper, type)
fun <T : Any> ComponentRegistry.Builder.a(keyer: Keyer<T>, type: KClass<T>) = add(keyer, type)
fun <T : Any> ComponentRegistry.Builder.a(factory: Fetcher.Factory<T>, type: KClass<T>) = add(factory, type)
fun ComponentRegistry.Builder.c() = build()
