/*
 * Starts the desktop music player and runs its Compose application. main reads deep-link arguments
 * and, on Windows, registers the URL schemes and keeps a single running copy through a loopback
 * socket. It then sets up settings, locale, database, drives, lyrics, player and the root
 * component before handing the startup values to applicationContent. applicationContent adds the
 * window, the Windows tray, global shortcuts and the desktop lyric, and windowContent attaches a
 * platform window manager to the shared ProxyWindowManager and saves window size changes.
 * AppContent, scaledContent, themedContent and rootContent then layer the top inset, scaled
 * density, dark mode and root UI, in that order.
 */
import Bridge.DesktopLyricWindowKt
import Bridge.DesktopMenuLyricKt
import a.h_2
import a.j.m
import a.x
import androidx.compose.a.aF
import androidx.compose.a.f.B
import androidx.compose.a.f.F
import androidx.compose.a.f.aK
import androidx.compose.a.f.aY
import androidx.compose.c.D
import androidx.compose.c.V
import androidx.compose.c.bh
import androidx.compose.c.cl
import androidx.compose.c.p
import androidx.compose.d.B.ag
import androidx.compose.d.B.ah
import androidx.compose.d.I
import androidx.compose.d.f_2
import androidx.compose.d.n
import androidx.compose.d.w
import androidx.compose.material3.bl
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import com.arkivanov.decompose.DefaultComponentContext
import Bridge.SubscribeAsStateKt
import Bridge.LifecycleControllerKt
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.statekeeper.SerializableContainer
import com.arkivanov.essenty.statekeeper.StateKeeperDispatcher
import com.caij.lib.kmp.kv.KVSettings
import com.caij.puremusic.c
import com.caij.puremusic.drive.k
import com.caij.puremusic.drive.m.j
import com.caij.puremusic.media.compose.d.z
import com.caij.puremusic.media.compose.feature.root.az
import com.caij.puremusic.media.compose.feature.vip.server.b
import com.caij.puremusic.media.g.a_2
import com.caij.puremusic.media.h.T
import com.caij.puremusic.media.h.U
import com.caij.puremusic.media.h.g
import com.caij.puremusic.media.i.e
import com.caij.puremusic.media.k.f
import com.caij.puremusic.media.util.C
import com.caij.puremusic.media.util.LyricUtilV2
import com.caij.puremusic.media.util.aC
import com.caij.puremusic.media.util.aD
import com.caij.puremusic.media.util.aG
import com.caij.puremusic.media.util.aH
import com.caij.puremusic.media.util.aI
import com.caij.puremusic.media.util.aJ
import com.caij.puremusic.media.util.ad
import com.caij.puremusic.media.util.i
import com.caij.puremusic.media.util.l
import com.caij.puremusic.player.d
import com.caij.puremusic.util.G
import com.caij.puremusic.util.J
import com.caij.puremusic.util.O
import com.caij.puremusic.util.S
import com.caij.puremusic.util.ae
import com.caij.puremusic.util.q
import com.caij.puremusic.util.r
import com.caij.puremusic.util.s
import com.caij.puremusic.util.u
import com.russhwolf.settings.ObservableSettings
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinDef
import dev.nucleusframework.composenativetray.menu.api.ComposableTrayMenuScope
import dev.nucleusframework.composenativetray.tray.api.ComposableTrayKt
import io.github.aakira.napier.Napier
import java.awt.Button
import java.awt.Desktop
import java.awt.Dialog
import java.awt.FlowLayout
import java.awt.Frame
import java.awt.Label
import java.awt.Toolkit
import java.io.File
import java.io.FileOutputStream
import java.net.BindException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.util.Locale
import javax.swing.SwingUtilities
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import Bridge.ImageResourcesKt
import Bridge.StringResourcesKt
import org.jetbrains.skiko.SystemTheme
import org.jetbrains.skiko.currentSystemTheme
import theme.OSThemeDetector

private const val SINGLE_INSTANCE_PORT = 43675
/**
 * Entries are lower case because parsed schemes are lowercased before the lookup. The same set
 * also drives the registry keys written in registerWindowsDeepLinkSchemes.
 */
private val DEEP_LINK_SCHEMES = setOf("puremusic", "vidhub")

private fun String.toDeepLinkUriOrNull(): URI? {
    val uri = runCatching { URI(this) }.getOrNull() ?: return null
    // Locale.ROOT keeps the lowercasing independent of the default locale, which main may change.
    // Under a Turkish default, "VIDHUB" would lowercase to a dotless-i form and miss the set.
    val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
    return uri.takeIf { scheme in DEEP_LINK_SCHEMES }
}

/**
 * Keeps argument order and silently drops every argument that is not a deep link, such as plain
 * file paths.
 */
private fun Array<String>.toDeepLinkUris(): List<URI> {
    return mapNotNull { it.toDeepLinkUriOrNull() }
}

fun main(args: Array<String>) {
    // loads object s before anything else
    s
    // This JNA system property makes JNA skip any system-installed native dispatch library and
    // load the one it bundles. It must be set before the first JNA class loads, which is why it
    // precedes the Windows calls below.
    System.setProperty("jna.nosys", "true")
    // Only the value 4 counts as Windows in this file. aG.b() is queried again in
    // applicationContent and compared with 3 to choose the lyric display.
    val osType = aG.b()
    val isWindows = osType == 4
    // Created before any window exists so the single-instance callback and the tray can hold it.
    // windowContent attaches the real Win or Mac window manager to it later.
    val proxyWindowManager = ProxyWindowManager()
    // Mutable because the activation callback appends URIs that arrive from a second launch before
    // the root component can take them.
    val launchUris = args.toDeepLinkUris().toMutableList()
    // set once the root component exists; until then incoming URIs are queued in launchUris
    var onUriActivated: ((List<URI>) -> Unit)? = null

    // Scheme registration and single-instance enforcement both happen only on Windows. On other
    // platforms this code does not block further launches.
    if (isWindows) {
        // Runs before the single-instance check, so even a launch that then exits rewrites the
        // registry entries.
        registerWindowsDeepLinkSchemes()
        // A false result means another process owns the port and has already been sent launchUris,
        // so this process exits with status 0. The lambda runs on the Swing event thread once per
        // incoming connection.
        if (!ensureSingleInstance(launchUris) { uris ->
                if (uris.isNotEmpty()) {
                    // Under the list's lock, so main cannot drain it between the check and the append.
                    synchronized(launchUris) {
                        val handler = onUriActivated
                        if (handler != null) {
                            handler(uris)
                        } else {
                            launchUris.addAll(uris)
                        }
                    }
                }
                // Called even for an empty URI list, so a second launch without arguments still
                // reaches forceOpen on the running process.
                proxyWindowManager.forceOpen()
            }) {
            exitProcess(0)
        }
    }

    // Replaces the default handler for every thread. It shows an AWT dialog with the exception
    // class and message plus one label per stack frame, then prints the trace, and it does not end
    // the process.
    Thread.setDefaultUncaughtExceptionHandler { _, e ->
        val jFrame = Frame()
        val dialog = Dialog(jFrame, "Error")
        val msg = e.javaClass.name + ":" + e.message
        dialog.layout = FlowLayout()
        dialog.add(Label(msg))
        for (stackTraceElement in e.stackTrace) {
            dialog.add(Label(stackTraceElement.toString()))
        }
        val ok = Button("OK")
        ok.addActionListener { dialog.dispose(); jFrame.dispose() }
        dialog.add(ok)
        dialog.setSize(300, 300)
        dialog.isVisible = true
        e.printStackTrace()
    }
    KVSettings.initFactory(a_2)

    // The same registry goes into the component context here and into LifecycleController in
    // windowContent, which drives it from the window state.
    val lifecycle = LifecycleRegistry()
    // Seeded with whatever tryRestoreStateFromFile decodes from saved_state.dat, or null when the
    // file is absent or unreadable as a SerializableContainer.
    val stateKeeper = StateKeeperDispatcher(tryRestoreStateFromFile())
    val proxyComponentContext = DefaultComponentContext(lifecycle = lifecycle, stateKeeper = stateKeeper)

    // Captured before any override so that switching the language back to "auto" can restore the
    // system locale.
    val systemLocale = Locale.getDefault()
    // Any stored value other than "auto" is treated as a BCP 47 tag, e.g. "zh-CN" gives Locale
    // zh_CN.
    val language = f.aa()
    if (language != "auto") {
        Locale.setDefault(Locale.forLanguageTag(language))
    }
    // The lambda's argument is compared with "auto" and otherwise used as a language tag, so it
    // carries the new value of the "language" key, not the key name. The Locale.setDefault call
    // takes effect at runtime.
    f.a().addStringListener("language", "auto") { key ->
        if (key == "auto") {
            com.caij.puremusic.util.ad.a("Main", "systemLocale: ${systemLocale.toLanguageTag()}", false, 4)
            Locale.setDefault(systemLocale)
        } else {
            Locale.setDefault(Locale.forLanguageTag(key))
        }
    }
    J.c().a(true)

    val tableList = ArrayList<String>()
    tableList.add(S.a())
    q.a(u(tableList))

    aJ.a(ByteBufferCharsetDetectorFactory())

    O.a()
    val musicDb = r.a()

    // Both providers are lambdas, so b calls aD.a() and aC.e() each time it needs them instead of
    // keeping startup snapshots.
    val vipStateProvider = { aD.a() }
    val store2UserUidProvider = { aC.e() }
    val gate = b(musicDb, "https://api.example", "4", vipStateProvider, store2UserUidProvider, ad.b(), aC.d(), true)
    val rootComponent = runOnUiThread {
        c(az(), gate, proxyComponentContext, "")
    }.also {
        c.c = it
    }

    // One loader instance is registered with four separate holders, so all of them share it.
    val musicFileLoader = z.c()
    com.caij.puremusic.media.h.b.a(musicFileLoader)
    aI.a(musicFileLoader)
    com.caij.puremusic.media.h.a_2.a(musicFileLoader)
    l.a(musicFileLoader)

    val featureVipController = MainKt2()
    // Evaluated on each call: false unless G.b(gate) is true, in which case the result comes from
    // f.h().
    val hasFullVip: () -> Boolean = {
        if (G.b(gate)) {
            f.h()
        } else  {
            false
        }
    }
    // Installs a LyricUtilV2 only when none is set yet, so an existing instance is kept.
    if (LyricUtilV2.d() == null) {
        LyricUtilV2.a(LyricUtilV2(musicFileLoader, featureVipController, hasFullVip))
    }

    val httpClient = ad.b()
    C.a(httpClient, S.a().contains("zh"))

    k.a(0, DesktopJVMLocalFileDriveFactory())
    k.a(0, j(httpClient))
    com.caij.puremusic.drive.l.a("CottonMusic")
    com.caij.puremusic.drive.l.a(19, LocalFolderRootCreator())

    val settings = f.I()
    val playSettings = f.J()

    // The loader is built from both setting sets. The player and media component then refer to
    // each other: the component gets the player at construction, and player.a receives the
    // component afterwards.
    val fileLoader: T = d(settings, playSettings)

    val player: U = com.caij.puremusic.player.h(fileLoader)
    val mediaComponent = com.caij.puremusic.player.b(gate, player, e.e(), com.caij.puremusic.a_2.a())
    player.a(mediaComponent)
    g.a(mediaComponent)
    rootComponent.lifecycle.subscribe(PlayLifecycleCallbacks(mediaComponent))
    // Each URI is logged and handed to the root component on its own. An exception from one URI is
    // swallowed, and the remaining URIs are still processed.
    val handleDeepLinkUris: (List<URI>) -> Unit = { uris ->
        for (uri in uris) {
            try {
                Napier.d("Open URI: $uri")
                rootComponent.a(uri)
            } catch (e: Exception) {
                // ignore
            }
        }
    }
    // The handler is published before the queue is drained, so URIs arriving from now on bypass
    // launchUris. Both happen under the list's lock, which the activation callback also takes.
    synchronized(launchUris) {
        onUriActivated = handleDeepLinkUris
        if (launchUris.isNotEmpty()) {
            // toList hands the handler a copy, so the clear on the next line cannot change the list
            // it is iterating.
            handleDeepLinkUris(launchUris.toList())
            launchUris.clear()
        }
    }
    // macOS: handle puremusic:// when app was already running.
    try {
        // getDesktop or setOpenURIHandler throws UnsupportedOperationException where the platform
        // lacks URI-open events. That case only prints a message, and startup continues.
        val desktop = Desktop.getDesktop()
        desktop.setOpenURIHandler { e -> handleDeepLinkUris(listOf(e.uri)) }
    } catch (e: UnsupportedOperationException) {
        println("setOpenURIHandler is unsupported")
    }

    // Used only when no size has been saved. See getPreferredWindowSize for the 70% rule.
    val defaultSize = getPreferredWindowSize()

    // -1f is the "never saved" marker. applicationContent uses the saved pair only when both
    // values differ from it.
    val settings2 = c.g()
    val width = settings2.getFloat("width", -1f)
    val height= settings2.getFloat("height", -1f)

    val imageCachePath = coil3.disk.DiskCache.Builder().a(i.a()).a(f.c()).a()

    ae.a(ad.b())

    // Starts from syncDarkModeValue. ThemeChangedListener on the theme event and
    // SystemThemeListener on the OS detector both receive this value; when OSThemeDetector.create()
    // gives null, no OS listener is registered.
    val systemThemeState = MutableValue(syncDarkModeValue())
    com.caij.puremusic.media.d.a_2.a("EVENT_THEME_CHANGED", ThemeChangedListener(systemThemeState))
    val observer = OSThemeDetector.create()
    observer?.registerListener(SystemThemeListener(systemThemeState))

    // A null value for the key is ignored, so clearing the setting keeps the last scale applied.
    val uiContentScale = MutableValue(com.caij.puremusic.media.compose.c.k(f.aj()))
    f.a().addFloatOrNullListener("uiContentScale") {
        if (it != null) {
            uiContentScale.value = com.caij.puremusic.media.compose.c.k(it)
        }
    }

    // Every startup value is forwarded into applicationContent, which is called with the scope and
    // composer that this lambda receives.
    androidx.compose.d.B.d.a(
        true,
        androidx.compose.c.d.h.a(962987667, true) { scope: androidx.compose.d.B.c, composer: p, changed: Int ->
            applicationContent(
                imageCachePath, gate, width, height, defaultSize, isWindows, proxyWindowManager,
                rootComponent, osType, settings2, lifecycle, systemThemeState, uiContentScale,
                scope, composer, changed
            )
        }
    )
}

private fun applicationContent(
    diskCache: a.c.a_2,
    gate: b,
    savedWidth: Float,
    savedHeight: Float,
    preferredWindowSize: Pair<Int, Int>,
    isWindows: Boolean,
    proxyWindowManager: ProxyWindowManager,
    rootComponent: c,
    osType: Int,
    settings: ObservableSettings,
    lifecycle: LifecycleRegistry,
    darkMode: MutableValue<Boolean>,
    uiContentScale: MutableValue<com.caij.puremusic.media.compose.c.k>,
    scope: androidx.compose.d.B.c,
    composer: p,
    changed: Int
) {
    // When bits 6 of changed are clear, the scope slot is set to 4 if composer.b(scope) is true
    // and to 2 otherwise. With dirty = 18, the first argument of composer.a is false, and a false
    // result takes the composer.n() branch.
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = dirty or (if (composer.b(scope)) 4 else 2)
    }
    if (composer.a((dirty and 0x13) != 18, dirty and 1)) {
        // global shortcuts live as long as the application
        var shortcutEffect = composer.s()
        // The effect lambda is stored only when the slot holds the p.a.a() marker, so the same
        // instance is passed with key Unit on every pass. It starts the shortcut manager and
        // returns a DisposableEffectResult whose dispose stops it.
        if (shortcutEffect === p.a.a()) {
            shortcutEffect = { _: DisposableEffectScope ->
                DesktopGlobalShortcutManager.start()
                object : DisposableEffectResult {
                    override fun dispose() {
                        DesktopGlobalShortcutManager.stop()
                    }
                }
            }
            composer.a(shortcutEffect as Any)
        }
        V.a(Unit, shortcutEffect as Function1<*, *>, composer, 54)

        // The factory is rebuilt only when diskCache or gate changes. Otherwise the stored lambda
        // is reused, and generateImageLoader is not called again.
        val imageLoaderChanged = composer.c(diskCache) or composer.c(gate)
        var imageLoaderFactory = composer.s()
        if (imageLoaderChanged || imageLoaderFactory === p.a.a()) {
            imageLoaderFactory = { context: a.k -> generateImageLoader(context, diskCache, gate) }
            composer.a(imageLoaderFactory as Any)
        }
        a.a.x.a(imageLoaderFactory as Function1<*, *>, composer, 0)

        // Starts as true and is created once. The close request below only sets it to false, and
        // the same state object is handed to the window managers in windowContent.
        var visibleState = composer.s()
        if (visibleState === p.a.a()) {
            visibleState = mutableStateOf(true)
            composer.a(visibleState as Any)
        }
        val visible = visibleState as MutableState<Boolean>

        // saved size wins over the default size derived from the screen
        val windowSize = if (savedWidth != -1f && savedHeight != -1f) {
            androidx.compose.d.y.g.a(androidx.compose.d.y.f.c(savedWidth), androidx.compose.d.y.f.c(savedHeight))
        } else {
            androidx.compose.d.y.g.a(
                androidx.compose.d.y.f.c(preferredWindowSize.first.toFloat()),
                androidx.compose.d.y.f.c(preferredWindowSize.second.toFloat())
            )
        }
        val windowState = ag.a(null, false, WindowPosition(f_2.a_2.e()), windowSize, composer, 384, 3)
        val isVisible = visible.value
        val windowIcon = ImageResourcesKt.painterResource(c.h(), composer, 0)
        var onCloseRequest = composer.s()
        if (onCloseRequest === p.a.a()) {
            // Closing the window only flips visible, and that value is passed to ah.a as
            // isVisible. Ending the application goes through the tray's exit item instead.
            onCloseRequest = { visible.value = false }
            composer.a(onCloseRequest as Any)
        }
        ah.a(
            onCloseRequest as Function0<*>, windowState, isVisible, "", windowIcon, isWindows,
            false, false, false, false, false, null, null,
            androidx.compose.c.d.h.a(-1744670363, true, { frameScope: androidx.compose.d.B.A, innerComposer: p, innerChanged: Int ->
                windowContent(
                    osType, windowState, settings, isWindows, proxyWindowManager, lifecycle, rootComponent,
                    darkMode, uiContentScale, visible, frameScope, innerComposer, innerChanged
                )
            }, composer, 54),
            composer, 0xc06 or (0 shl 12), 3072, 8128
        )

        // The tray exists only on Windows. Each branch is bracketed by composer.b with its own
        // integer key and a matching composer.i.
        if (isWindows) {
            composer.b(-2010990673)
            val isSystemDark = I.a(composer, 0)
            // isSystemDark from I.a decides the tint chosen in trayIconContent.
            val trayIcon = ImageResourcesKt.painterResource(
                com.caij.puremusic.g.a.a.a_2.b(com.caij.puremusic.g.a.a.d.a_2.a), composer, 0
            )
            val trayIconContent = androidx.compose.c.d.h.a(-631711754, true, { iconComposer: p, iconChanged: Int ->
                trayIconContent(isSystemDark, trayIcon, iconComposer, iconChanged)
            }, composer, 54)
            val exitText = StringResourcesKt.stringResource(
                com.caij.puremusic.g.a.a.f.b(com.caij.puremusic.g.a.a.d.c.a), composer, 0
            )
            // Opening from the tray goes through the same forceOpen used when a second launch
            // activates this process.
            val openChanged = composer.c(proxyWindowManager)
            var onOpen = composer.s()
            if (openChanged || onOpen === p.a.a()) {
                onOpen = { proxyWindowManager.forceOpen() }
                composer.a(onOpen as Any)
            }
            ComposableTrayKt.Tray(
                trayIconContent, null, "Menu", onOpen as Function0<*>, null,
                androidx.compose.c.d.h.a(-765681542, true, { menuScope: ComposableTrayMenuScope, menuComposer: p, menuChanged: Int ->
                    trayMenu(exitText, scope, menuScope, menuComposer, menuChanged)
                }, composer, 54),
                composer, 196998, 18
            )
            composer.i()
        } else {
            composer.b(-2009975857)
            composer.i()
        }

        // WindowManagerEffect gets the proxy and is recreated when the proxy changes. It is passed
        // with rootComponent as its key.
        val effectChanged = composer.c(proxyWindowManager)
        var windowManagerEffect = composer.s()
        if (effectChanged || windowManagerEffect === p.a.a()) {
            windowManagerEffect = WindowManagerEffect(proxyWindowManager, null)
            composer.a(windowManagerEffect as Any)
        }
        V.a(rootComponent, windowManagerEffect as Function2<*, *, *>, composer, c.b)

        // Everything inside this branch exists only while the desktop lyric setting reads true.
        // The start/stop pair here mirrors the global-shortcut one.
        val desktopLyricEnabled = com.caij.puremusic.media.k.d.a(f.aw(), false, composer, 48)
        if (desktopLyricEnabled.value) {
            composer.b(-2009476013)
            var lyricEffect = composer.s()
            if (lyricEffect === p.a.a()) {
                lyricEffect = { _: DisposableEffectScope ->
                    DesktopLyricController.start()
                    object : DisposableEffectResult {
                        override fun dispose() {
                            DesktopLyricController.stop()
                        }
                    }
                }
                composer.a(lyricEffect as Any)
            }
            V.a(Unit, lyricEffect as Function1<*, *>, composer, 54)
            // aG.b() equal to 3 selects DesktopMenuLyric, which receives the application scope and
            // the proxy. Every other value uses the separate DesktopLyricWindow.
            if (aG.b() == 3) {
                composer.b(-2009208080)
                DesktopMenuLyricKt.DesktopMenuLyric(
                    scope, proxyWindowManager, composer, (0xe and dirty) or (0 shl 3)
                )
                composer.i()
            } else {
                composer.b(-2009139973)
                DesktopLyricWindowKt.DesktopLyricWindow(composer, 0)
                composer.i()
            }
            composer.i()
        } else {
            composer.b(-2009080081)
            composer.i()
        }
    } else {
        composer.n()
    }
}

/**
 * Fills the window frame. It saves size changes, attaches a Win or Mac window manager to the
 * proxy, connects the lifecycle registry to the window, and renders AppContent. Only the Windows
 * branch passes a custom title bar.
 */
private fun windowContent(
    osType: Int,
    windowState: WindowState,
    settings: ObservableSettings,
    isWindows: Boolean,
    proxyWindowManager: ProxyWindowManager,
    lifecycle: LifecycleRegistry,
    rootComponent: c,
    darkMode: MutableValue<Boolean>,
    uiContentScale: MutableValue<com.caij.puremusic.media.compose.c.k>,
    visible: MutableState<Boolean>,
    frameScope: androidx.compose.d.B.A,
    composer: p,
    changed: Int
) {
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = dirty or (if (composer.b(frameScope)) 4 else 2)
    }
    if (composer.a((dirty and 0x13) != 18, dirty and 1)) {
        // These client properties are set on the frame's root pane on every pass through the body
        // when osType is 3.
        if (osType == 3) {
            // draw the content below a transparent title bar
            val rootPane = frameScope.a().rootPane
            rootPane.putClientProperty("apple.awt.fullWindowContent", true)
            rootPane.putClientProperty("apple.awt.transparentTitleBar", true)
            rootPane.putClientProperty("apple.awt.windowTitleVisible", false)
        }

        // persists every distinct window size
        val sizeChanged = composer.c(windowState) or composer.c(settings)
        var sizeEffect = composer.s()
        if (sizeChanged || sizeEffect === p.a.a()) {
            val effect: suspend CoroutineScope.() -> Unit = {
                snapshotFlow { windowState.size }
                    .distinctUntilChanged()
                    .collect(WindowSizeCollector(settings))
            }
            sizeEffect = effect
            composer.a(sizeEffect as Any)
        }
        V.a(windowState, sizeEffect as Function2<*, *, *>, composer, 0)

        if (isWindows) {
            composer.b(-2074696592)
            // The native handle is built from frameScope.a().d() and recomputed only when the
            // window object changes.
            val window = frameScope.a()
            val windowChanged = composer.b(window)
            var hwnd = composer.s()
            if (windowChanged || hwnd === p.a.a()) {
                hwnd = WinDef.HWND(Pointer(frameScope.a().d()))
                composer.a(hwnd as Any)
            }
            val windowHandle = hwnd as WinDef.HWND
            val handleChanged = composer.b(windowHandle)
            val procedure = composer.s()
            // A new CustomWindowProcedure is constructed whenever the handle changes and is kept
            // in the slot, so it stays referenced while that slot holds it.
            if (handleChanged || procedure === p.a.a()) {
                composer.a(CustomWindowProcedure(windowHandle) as Any)
            }
            val managerChanged = composer.b(proxyWindowManager)
            val managerSet = composer.s()
            // setWindowManager runs once per proxy instance, and storing Unit marks it done. Later
            // changes to windowState or visible do not re-run it.
            if (managerChanged || managerSet === p.a.a()) {
                proxyWindowManager.setWindowManager(WinWindowManager(windowState, frameScope.a(), visible, windowHandle))
                composer.a(Unit)
            }
            // LifecycleController moves the registry shared with the root component according to
            // windowState and the window info read from LocalWindowInfo.
            val windowInfo = composer.a(LocalWindowInfo)
            LifecycleControllerKt.LifecycleController(lifecycle, windowState, windowInfo, composer, 0, 0)
            // The Windows call passes the title bar with isWindows true. The other branch passes
            // null and sets default bit 16 (0x10), which makes AppContent treat the title bar as
            // absent.
            AppContent(
                true, rootComponent, darkMode, uiContentScale,
                androidx.compose.c.d.h.a(-529833632, true, { titleComposer: p, titleChanged: Int ->
                    titleBar(frameScope, proxyWindowManager, windowState, titleComposer, titleChanged)
                }, composer, 54),
                composer, 0x6006 or (c.b shl 3), 0
            )
            composer.i()
        } else {
            composer.b(-2072290651)
            val managerChanged = composer.b(proxyWindowManager)
            val managerSet = composer.s()
            if (managerChanged || managerSet === p.a.a()) {
                proxyWindowManager.setWindowManager(MacWindowManager(windowState, frameScope.a(), visible))
                composer.a(Unit)
            }
            val windowInfo = composer.a(LocalWindowInfo)
            LifecycleControllerKt.LifecycleController(lifecycle, windowState, windowInfo, composer, 0, 0)
            AppContent(false, rootComponent, darkMode, uiContentScale, null, composer, 6 or (c.b shl 3), 16)
            composer.i()
        }
    } else {
        composer.n()
    }
}

// custom title bar with minimize, maximize and close buttons
private fun titleBar(
    frameScope: androidx.compose.d.B.A,
    proxyWindowManager: ProxyWindowManager,
    windowState: WindowState,
    composer: p,
    changed: Int
) {
    // Builds a box containing a row by hand. Each node follows the same steps: read policy, hash,
    // locals and modifier, call composer.o(), create or reuse the node, then write five properties
    // through cl.
    if (composer.a((changed and 3) != 2, changed and 1)) {
        androidx.compose.a.n.f.a(
            frameScope,
            androidx.compose.a.f.be.b(androidx.compose.a.f.be.a(w.b, 0f, 1), androidx.compose.d.y.f.c(18f)),
            null, composer, 48, 2
        )
        val boxModifier = aK.a(androidx.compose.a.f.be.a(w.b, 0f, 1), 0f, androidx.compose.d.y.f.c(8f), 0f, 0f, 13)
        val boxPolicy = B.a(f_2.a_2.a(), false)
        val boxHash = androidx.compose.c.j.d(composer, 0).hashCode()
        val boxLocals = composer.t()
        val boxMaterialized = n.a(composer, boxModifier)
        val createBoxNode = androidx.compose.d.p.i.a.a()
        if (composer.a() !is androidx.compose.c.c) {
            androidx.compose.c.j.a()
        }
        composer.o()
        if (composer.b()) {
            composer.a(createBoxNode)
        } else {
            composer.p()
        }
        cl.a(composer, boxPolicy, androidx.compose.d.p.i.a.e())
        cl.a(composer, boxLocals, androidx.compose.d.p.i.a.d())
        cl.a(composer, boxHash as Any, androidx.compose.d.p.i.a.f())
        cl.b(composer, androidx.compose.d.p.i.a.g())
        cl.a(composer, boxMaterialized, androidx.compose.d.p.i.a.c())

        // The row opened here is closed by the first composer.q() at the end, and the box by the
        // second. Nodes added between them land inside the row.
        val rowModifier = F.a.a(w.b, f_2.a_2.f())
        val rowPolicy = aY.a(androidx.compose.a.f.g.a(), f_2.a_2.j(), composer, 0)
        val rowHash = androidx.compose.c.j.d(composer, 0).hashCode()
        val rowLocals = composer.t()
        val rowMaterialized = n.a(composer, rowModifier)
        val createRowNode = androidx.compose.d.p.i.a.a()
        if (composer.a() !is androidx.compose.c.c) {
            androidx.compose.c.j.a()
        }
        composer.o()
        if (composer.b()) {
            composer.a(createRowNode)
        } else {
            composer.p()
        }
        cl.a(composer, rowPolicy, androidx.compose.d.p.i.a.e())
        cl.a(composer, rowLocals, androidx.compose.d.p.i.a.d())
        cl.a(composer, rowHash as Any, androidx.compose.d.p.i.a.f())
        cl.b(composer, androidx.compose.d.p.i.a.g())
        cl.a(composer, rowMaterialized, androidx.compose.d.p.i.a.c())

        val minimizeIcon = ImageResourcesKt.painterResource(
            com.caij.puremusic.g.a.a.a_2.aq(com.caij.puremusic.g.a.a.d.a_2.a), composer, 0
        )
        // The three buttons use 12,6 / 6,6 / 6,12 in the same argument slots, so the minimize and
        // close margins mirror each other.
        val minimizeModifier = aK.a(w.b, androidx.compose.d.y.f.c(12f), 0f, androidx.compose.d.y.f.c(6f), 0f, 10)
        val minimizeChanged = composer.c(proxyWindowManager)
        var onMinimize = composer.s()
        if (minimizeChanged || onMinimize === p.a.a()) {
            onMinimize = { proxyWindowManager.minimize(true) }
            composer.a(onMinimize as Any)
        }
        androidx.compose.material3.aJ.a(
            minimizeIcon, null,
            com.caij.puremusic.media.compose.d.w.c(minimizeModifier, onMinimize as Function0<*>, composer, 6),
            bl.a.a(composer, 6).o(), composer, 0x30 or 0, 0
        )

        val maximizeIcon = ImageResourcesKt.painterResource(
            com.caij.puremusic.g.a.a.b.a(com.caij.puremusic.g.a.a.d.a_2.a), composer, 0
        )
        val maximizeModifier = aK.a(w.b, androidx.compose.d.y.f.c(6f), 0f, androidx.compose.d.y.f.c(6f), 0f, 10)
        val maximizeChanged = composer.c(windowState)
        var onToggleMaximize = composer.s()
        if (maximizeChanged || onToggleMaximize === p.a.a()) {
            // The placement flips between Maximized and Floating. Any placement other than
            // Maximized, including a third value, becomes Maximized.
            onToggleMaximize = {
                if (windowState.placement == WindowPlacement.Maximized) {
                    windowState.placement = WindowPlacement.Floating
                } else {
                    windowState.placement = WindowPlacement.Maximized
                }
            }
            composer.a(onToggleMaximize as Any)
        }
        androidx.compose.material3.aJ.a(
            maximizeIcon, null,
            com.caij.puremusic.media.compose.d.w.c(maximizeModifier, onToggleMaximize as Function0<*>, composer, 6),
            bl.a.a(composer, 6).o(), composer, 0x30 or 0, 0
        )

        val closeIcon = ImageResourcesKt.painterResource(
            com.caij.puremusic.g.a.a.a_2.aa(com.caij.puremusic.g.a.a.d.a_2.a), composer, 0
        )
        val closeModifier = aK.a(w.b, androidx.compose.d.y.f.c(6f), 0f, androidx.compose.d.y.f.c(12f), 0f, 10)
        val closeChanged = composer.c(proxyWindowManager)
        var onClose = composer.s()
        if (closeChanged || onClose === p.a.a()) {
            // The close button goes through the proxy's close, not through the onCloseRequest
            // lambda defined in applicationContent.
            onClose = { proxyWindowManager.close() }
            composer.a(onClose as Any)
        }
        androidx.compose.material3.aJ.a(
            closeIcon, null,
            com.caij.puremusic.media.compose.d.w.c(closeModifier, onClose as Function0<*>, composer, 6),
            bl.a.a(composer, 6).o(), composer, 0x30 or 0, 0
        )
        composer.q()
        composer.q()
    } else {
        composer.n()
    }
}

/**
 * Paints the tray icon filling its bounds, with a tint filter whose colour depends on
 * isSystemDark.
 */
private fun trayIconContent(isSystemDark: Boolean, icon: androidx.compose.d.i.e.d, composer: p, changed: Int) {
    if (composer.a((changed and 3) != 2, changed and 1)) {
        // When isSystemDark is true, the fixed colour from androidx.compose.d.i.n.a_2.d() is used;
        // otherwise the colour comes from the app theme object h.
        val tint = if (isSystemDark) {
            androidx.compose.d.i.n.a_2.d()
        } else {
            com.caij.puremusic.media.compose.c.h.h().a()
        }
        aF.a(
            icon, null, androidx.compose.a.f.be.c(w.b, 0f, 1), null, null, 0f,
            androidx.compose.d.i.o.a_2.a(androidx.compose.d.i.o.a, tint, 0, 2),
            composer, 0x1b0 or 0, 56
        )
    } else {
        composer.n()
    }
}

/**
 * Adds a divider and one exit item to the tray menu. The exit action stops the global shortcut
 * manager first and then calls scope.a().
 */
private fun trayMenu(
    exitText: String,
    scope: androidx.compose.d.B.c,
    menuScope: ComposableTrayMenuScope,
    composer: p,
    changed: Int
) {
    var dirty = changed
    // When bit 8 of changed is clear, the menu scope is checked with composer.b; otherwise it is
    // checked with composer.c. The result sets slot value 4 or 2.
    if ((changed and 6) == 0) {
        val menuScopeChanged = if ((changed and 8) == 0) composer.b(menuScope) else composer.c(menuScope)
        dirty = dirty or (if (menuScopeChanged) 4 else 2)
    }
    if (composer.a((dirty and 0x13) != 18, dirty and 1)) {
        menuScope.Divider(composer, 0xe and dirty)
        val exitChanged = composer.b(scope)
        var onExit = composer.s()
        if (exitChanged || onExit === p.a.a()) {
            onExit = {
                DesktopGlobalShortcutManager.stop()
                scope.a()
            }
            composer.a(onExit as Any)
        }
        ComposableTrayMenuScope.ComposeDefaultImpls.`Item$default`(
            exitText, false, null, onExit as Function0<*>, menuScope, composer, 0xe000 and (dirty shl 12), 6
        )
    } else {
        composer.n()
    }
}

/**
 * Computes the top inset and subscribes to the content scale, then passes both down through D.a
 * into scaledContent. It also registers a restart lambda that calls itself again with the same
 * arguments.
 */
private fun AppContent(
    isWindows: Boolean,
    rootComponent: c,
    darkMode: MutableValue<Boolean>,
    uiContentScale: MutableValue<com.caij.puremusic.media.compose.c.k>,
    titleBar: Function2<p, Int, *>?,
    composer: p,
    changed: Int,
    default: Int
) {
    val restartComposer = composer.c(1585003242)
    var titleBarContent = titleBar
    var dirty = changed
    // Each parameter has its own slot: isWindows 2/4, rootComponent 16/32, darkMode 128/256,
    // uiContentScale 1024/2048, titleBar 8192/16384. Default bit 0x10 forces the title bar slot to
    // 24576.
    if ((changed and 6) == 0) {
        dirty = dirty or (if (restartComposer.b(isWindows)) 4 else 2)
    }
    if ((changed and 0x30) == 0) {
        val rootChanged = if ((changed and 0x40) == 0) restartComposer.b(rootComponent) else restartComposer.c(rootComponent)
        dirty = dirty or (if (rootChanged) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restartComposer.c(darkMode)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restartComposer.c(uiContentScale)) 2048 else 1024)
    }
    if ((default and 0x10) != 0) {
        dirty = dirty or 24576
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restartComposer.c(titleBarContent)) 16384 else 8192)
    }
    // 9362 is 2+16+128+1024+8192, so this first argument is false only when all five slots hold
    // their lower value.
    if (restartComposer.a((dirty and 0x2493) != 9362, dirty and 1)) {
        if ((default and 0x10) != 0) {
            titleBarContent = null
        }
        val density = restartComposer.a(LocalDensity)
        // room for the custom title bar on Windows
        val topInset = if (isWindows) {
            density.roundToPx_0680j_4(androidx.compose.d.y.f.c(32f))
        } else if (com.caij.puremusic.media.compose.d.J.b()) {
            density.roundToPx_0680j_4(androidx.compose.d.y.f.c(24f))
        } else {
            0
        }
        val insets = com.caij.puremusic.media.compose.c.e(topInset, 0, 0, 0)
        // Shifting dirty right by 9 moves the uiContentScale slot into the low bits: 2048 becomes
        // 4 and 1024 becomes 2.
        val contentScale = SubscribeAsStateKt.subscribeAsState(uiContentScale, null, restartComposer, 0xe and (dirty shr 9), 1)
        val content = titleBarContent
        D.a(
            com.caij.puremusic.media.compose.c.h.c().a(contentScale.value),
            androidx.compose.c.d.h.a(-593375318, true, { innerComposer: p, innerChanged: Int ->
                scaledContent(insets, contentScale, darkMode, rootComponent, content, innerComposer, innerChanged)
            }, restartComposer, 54),
            restartComposer, 0x30 or 0
        )
    } else {
        restartComposer.n()
    }
    // The restart lambda captures the possibly cleared title bar and passes changed with bit 1 set
    // through bh.a.
    val finalTitleBar = titleBarContent
    restartComposer.m()?.a { nextComposer: p, _: Int ->
        AppContent(isWindows, rootComponent, darkMode, uiContentScale, finalTitleBar, nextComposer, bh.a(changed or 1), default)
    }
}

// applies the insets and the user's content scale to the density
private fun scaledContent(
    insets: com.caij.puremusic.media.compose.c.e,
    contentScale: State<*>,
    darkMode: MutableValue<Boolean>,
    rootComponent: c,
    titleBar: Function2<p, Int, *>?,
    composer: p,
    changed: Int
) {
    // The density comes from the composer's current value, so a scale of 1.25 at density 2.0 gives
    // 2.5 while fontScale is kept. Reading contentScale here means a scale change re-runs this
    // function.
    if (composer.a((changed and 3) != 2, changed and 1)) {
        val insetsValue = com.caij.puremusic.media.compose.c.h.b().a(insets)
        val scaledDensity = composer.a(LocalDensity).density *
                (contentScale.value as com.caij.puremusic.media.compose.c.k).a()
        val densityValue = LocalDensity.a(
            androidx.compose.d.y.e.a(scaledDensity, composer.a(LocalDensity).fontScale)
        )
        D.a(
            arrayOf<ProvidedValue<*>>(insetsValue, densityValue),
            androidx.compose.c.d.h.a(2072179818, true, { themeComposer: p, themeChanged: Int ->
                themedContent(darkMode, rootComponent, titleBar, themeComposer, themeChanged)
            }, composer, 54),
            composer, 48
        )
    } else {
        composer.n()
    }
}

private fun themedContent(
    darkMode: MutableValue<Boolean>,
    rootComponent: c,
    titleBar: Function2<p, Int, *>?,
    composer: p,
    changed: Int
) {
    // Subscribes to darkMode, so each new boolean from the theme listeners is handed to the theme
    // function h.a, which wraps rootContent.
    if (composer.a((changed and 3) != 2, changed and 1)) {
        com.caij.puremusic.media.compose.c.h.a(
            SubscribeAsStateKt.subscribeAsState(darkMode, null, composer, 0, 1).value,
            androidx.compose.c.d.h.a(692736578, true, { rootComposer: p, rootChanged: Int ->
                rootContent(rootComponent, titleBar, rootComposer, rootChanged)
            }, composer, 54),
            composer, 48, 0
        )
    } else {
        composer.n()
    }
}

/**
 * The root component's UI comes first, and the title bar is drawn after it. The title bar is
 * invoked only when it is non-null, which is the case only on the Windows path.
 */
private fun rootContent(rootComponent: c, titleBar: Function2<p, Int, *>?, composer: p, changed: Int) {
    if (composer.a((changed and 3) != 2, changed and 1)) {
        com.caij.puremusic.k.a(rootComponent, composer, c.b)
        if (titleBar != null) {
            composer.b(-2358385)
            titleBar.invoke(composer, 0)
            composer.i()
        } else {
            composer.b(-2311296)
            composer.i()
        }
    } else {
        composer.n()
    }
}

/**
 * Converts the stored mode from f.e() into a dark flag. Any value other than 0, 1 or 2 falls back
 * to light.
 */
fun syncDarkModeValue(): Boolean {
    return when(f.e()) {
        0 -> false
        1 -> true
        // Follows the OS theme read at call time. An UNKNOWN system theme counts as light.
        2 -> currentSystemTheme == SystemTheme.DARK
        else -> false
    }
}

/**
 * Scales both screen dimensions by 0.7 and truncates. A 1920x1080 screen gives 1344x756.
 */
fun getPreferredWindowSize(): Pair<Int, Int> {
    val toolKit = Toolkit.getDefaultToolkit()
    val screenSize = toolKit.screenSize
    val widthScale = 0.7f
    val heightScale = 0.7f
    val width = (screenSize.width * widthScale).toInt()
    val height = (screenSize.height * heightScale).toInt()
    return width to height
}

/**
 * Builds an image loader that uses the given diskCache and registers this app's fetchers and
 * mappers per model class. Several entries share a key class, such as x, model.q, model.r and
 * model.p.
 */
fun generateImageLoader(
    context: a.k,
    diskCache: a.c.a_2,
    featureVipController: com.caij.puremusic.media.compose.feature.vip.c
): h_2 {
    val imageUriGenerator = com.caij.puremusic.b.a.e()
    // G.b() and G.a() are called once per loader build, and their results are captured by the
    // fetcher lambdas below.
    val token = G.b()
    val headers = G.a()

    val fetcherFactory = a.i.k.a_2(
        { com.caij.puremusic.b.a.f(ad.d(), token, headers) },
        null,
        null,
        { com.caij.puremusic.b.a.a_2.a() },
        6
    )
    val mediaStoreImageStoreFetcher = com.caij.puremusic.b.a.a_2(fetcherFactory) { uri: x, options: m ->
        imageUriGenerator.a(uri, options)
    }

    val fetcher = com.caij.puremusic.b.a.b.a_2.a_3(token) {
        G.a(featureVipController)
    }
    // A new loader is created each time the factory in applicationContent runs, which happens only
    // when diskCache or gate changes.
    val imageLoader = coil3.ImageLoader.Builder(context)
        .a {
            a.h.c.a_2()
                .a(context, 0.2)
                .a()
        }.b {
            diskCache
        }
        .a(a.b.a_2().apply {
            a(com.caij.puremusic.b.a.b.f(), com.caij.puremusic.model.q::class)
            a(com.caij.puremusic.f.g(), com.caij.puremusic.model.r::class)
            a(com.caij.puremusic.f.c(), com.caij.puremusic.model.p::class)
            a(imageUriGenerator, x::class)
            a(mediaStoreImageStoreFetcher, x::class)

            a(com.caij.puremusic.drive.m.a_2.a_3(), x::class)
            a(fetcher, com.caij.puremusic.model.q::class)
            a(com.caij.puremusic.f.d.b { featureVipController.b() }, com.caij.puremusic.model.r::class)
            a(com.caij.puremusic.f.a_2.a_3 { featureVipController.b() }, com.caij.puremusic.model.p::class)
            // The extra fetcher for x is registered only when aH.a() returns 4, and it comes last
            // in the list.
            if (aH.a() == 4) {
                a(com.caij.puremusic.f.h.a_2(), x::class)
            }
        }.c())
        .b()
    return imageLoader
}

/**
 * Gives null when the file is absent or its contents fail to decode as a SerializableContainer.
 */
@OptIn(ExperimentalSerializationApi::class)
private fun tryRestoreStateFromFile(): SerializableContainer? =
    java.io.File(SAVED_STATE_FILE_NAME).takeIf(java.io.File::exists)?.let { file ->
        file.inputStream().use { inputStream ->
            try {
                Json.decodeFromStream<SerializableContainer>(inputStream)
            } catch (e: Exception) {
                null
            }
        }
    }

/**
 * A relative name, so the file is looked up in the process working directory.
 */
private const val SAVED_STATE_FILE_NAME = "saved_state.dat"

/**
 * Backslashes are escaped before quotes. The other order would double the backslash added for each
 * quote. C:\App\p.exe becomes C:\\App\\p.exe.
 */
private fun String.toRegFileValue(): String =
    replace("\\", "\\\\").replace("\"", "\\\"")

/**
 * Writes a .reg file that maps each scheme to the running executable and imports it with reg. It
 * runs on every Windows launch, and failures are only logged.
 */
private fun registerWindowsDeepLinkSchemes() {
    val command = ProcessHandle.current().info().command().orElse(null) ?: return
    if (!command.endsWith(".exe", ignoreCase = true)) return
    // Launches through java.exe or javaw.exe, or from any command not ending in .exe, return
    // before touching the registry.
    if (File(command).name.lowercase(Locale.ROOT) in setOf("java.exe", "javaw.exe")) return
    val javaExe = command.toRegFileValue()
    // For each scheme it writes three keys under HKCU\Software\Classes: the protocol key with an
    // empty "URL Protocol" value, DefaultIcon pointing at the executable's icon index 0, and the
    // open command.
    val regContent = buildString {
        appendLine("Windows Registry Editor Version 5.00")
        appendLine()
        DEEP_LINK_SCHEMES.forEach { scheme ->
            appendLine("[HKEY_CURRENT_USER\\Software\\Classes\\$scheme]")
            appendLine("@=\"URL:$scheme Protocol\"")
            appendLine("\"URL Protocol\"=\"\"")
            appendLine()
            appendLine("[HKEY_CURRENT_USER\\Software\\Classes\\$scheme\\DefaultIcon]")
            // After import, the stored value reads "<exe>",0, with the executable path quoted.
            appendLine("@=\"\\\"$javaExe\\\",0\"")
            appendLine()
            appendLine("[HKEY_CURRENT_USER\\Software\\Classes\\$scheme\\shell\\open\\command]")
            // The stored command is "<exe>" "%1", so the launched URL arrives as a single argument
            // and goes through toDeepLinkUris.
            appendLine("@=\"\\\"$javaExe\\\" \\\"%1\\\"\"")
            appendLine()
        }
    }
    // the .reg file is written as UTF-16 LE with a BOM
    val regFile = File.createTempFile("puremusic-deep-link", ".reg")
    try {
        FileOutputStream(regFile).use { out ->
            out.write(byteArrayOf(0xFF.toByte(), 0xFE.toByte()))
            out.write(regContent.toByteArray(Charsets.UTF_16LE))
        }
        // Stderr is merged into stdout, and the output is read to the end before waitFor, so reg
        // cannot block on a full output pipe.
        val process = ProcessBuilder(getRegExePath(), "import", regFile.absolutePath)
            .redirectErrorStream(true)
            .start()
        val output = process.inputStream.bufferedReader().readText()
        val exitCode = process.waitFor()
        if (exitCode != 0) {
            logWindowsDeepLinkRegister("Register Windows deep link schemes failed: exitCode=$exitCode, output=$output")
        }
    } catch (e: Exception) {
        logWindowsDeepLinkRegister("Register Windows deep link schemes failed: ${e.message}")
    } finally {
        regFile.delete()
    }
}

/**
 * Prefers the full path of reg.exe under SystemRoot and falls back to plain "reg", resolved
 * through PATH.
 */
private fun getRegExePath(): String {
    val systemRoot = System.getenv("SystemRoot")
    if (!systemRoot.isNullOrBlank()) {
        val regExe = File(systemRoot, "System32\\reg.exe")
        if (regExe.exists()) return regExe.absolutePath
    }
    return "reg"
}

/**
 * Prints the message and appends it to a log file in the temp directory. A failure to write the
 * log is ignored.
 */
private fun logWindowsDeepLinkRegister(message: String) {
    println(message)
    try {
        File(System.getProperty("java.io.tmpdir"), "puremusic-deep-link-register.log")
            .appendText(message + System.lineSeparator())
    } catch (_: Exception) {
    }
}

/**
 * Returns true when this process binds the port and starts listening, and false when the port is
 * taken. In the false case the URIs are forwarded on a best-effort basis. Any exception other than
 * BindException propagates to main.
 */
private fun ensureSingleInstance(
    launchUris: List<URI>,
    onActivate: (List<URI>) -> Unit
): Boolean {
    // Bind the single-instance port; if it is taken, forward the URIs to the running instance
    try {
        // Backlog 50, bound to the loopback address only, so only local processes can connect.
        val server = ServerSocket(SINGLE_INSTANCE_PORT, 50, InetAddress.getLoopbackAddress())
        // The listener loop swallows errors per connection, so one failed connection does not stop
        // it. As a daemon thread, it does not keep the JVM alive.
        val thread = Thread {
            while (!Thread.interrupted()) {
                try {
                    // readBytes reads until the sender closes its socket, so the end of a message
                    // is the closed connection. Each line that parses as a deep link is kept.
                    val uris = server.accept().use { socket ->
                        val body = socket.getInputStream().readBytes().toString(Charsets.UTF_8)
                        body.lineSequence().mapNotNull { it.toDeepLinkUriOrNull() }.toList()
                    }
                    // The callback is moved onto the Swing event thread. An empty payload yields
                    // an empty list, which main still treats as an activation.
                    SwingUtilities.invokeLater { onActivate(uris) }
                } catch (_: Exception) { }
            }
        }
        // Started before returning true, so the port accepts connections while main continues
        // startup.
        thread.isDaemon = true
        thread.start()
        return true
    } catch (_: BindException) {
        try {
            // URIs are joined with "\n" to match the line split on the receiving side. Connection
            // or write errors are ignored, and the function still returns false.
            Socket("127.0.0.1", SINGLE_INSTANCE_PORT).use { s ->
                val payload = launchUris.joinToString("\n") { it.toString() }
                s.getOutputStream().write(payload.toByteArray(Charsets.UTF_8))
            }
        } catch (_: Exception) { }
        return false
    }
}
