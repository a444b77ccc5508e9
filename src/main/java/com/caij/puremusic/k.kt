/*
 * Draws the window content: Root shows Settings or Library, chosen by the root component's active
 * screen, above the playback Bar. Library reads the song list from root.deps.a(). Its folder
 * button turns a picked directory into a type-19 root item for the local-file drive factory, then
 * reads the list again. Bar keeps the title and lyric line current through listeners registered
 * while it is composed. Settings writes preference keys through Choice rows.
 */
package com.caij.puremusic

import DesktopJVMLocalFileDriveFactory
import Res
import androidx.compose.c.compose
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.caij.puremusic.drive.l
import com.caij.puremusic.media.compose.c.h
import com.caij.puremusic.media.d.b
import com.caij.puremusic.media.h.g
import com.caij.puremusic.media.k.f
import com.caij.puremusic.media.util.M
import com.caij.puremusic.model.r
import javax.swing.JFileChooser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.painterResource
import com.caij.puremusic.media.d.a_2 as bus
import com.caij.puremusic.media.f.a_2 as playback

/** The root UI. */
object k {
    /** The lowered form of Root(root). */
    fun a(root: c, composer: Composer, changed: Int) = composer.compose { Root(root) }
}

/**
 * Bus events after which Bar rereads the playing song and the lyric line.
 */
private val EVENTS = listOf("EVENT_PLAYING_META_CHANGED", "EVENT_PLAY_STATE_CHANGED")
/**
 * Settings maps a stored value back to its option with indexOf, so a value outside these lists,
 * such as a font size of 18, gives -1 and no button shows as picked.
 */
private val FONT_SIZES = listOf(12, 16, 20, 28, 40)
private val SCALES = listOf(0.8f, 1f, 1.25f, 1.5f, 2f)
private val LANGUAGES = listOf("auto", "en", "zh-CN", "ja")

@Composable
private fun Root(root: c) {
    // The inset local holds px, so it is converted: a 48 px top inset at density 1.5 becomes 32 dp
    // of padding.
    val top = with(LocalDensity.current) { h.b().current.top.toDp() }
    // Only "settings" shows Settings; any other active configuration shows Library.
    val screen = root.stack.subscribeAsState().value.active.configuration
    Column(Modifier.fillMaxSize().padding(top = top)) {
        Box(Modifier.weight(1f)) { if (screen == "settings") Settings(root) else Library(root) }
        HorizontalDivider()
        Bar()
    }
}

@Composable
private fun Library(root: c) {
    val scope = rememberCoroutineScope()
    var songs by remember { mutableStateOf(emptyList<r>()) }
    var message by remember { mutableStateOf("") }
    // Keyed on Unit, so the list is read once per composition of Library, on the IO dispatcher.
    LaunchedEffect(Unit) { songs = withContext(Dispatchers.IO) { root.deps.a().songs() } }
    Column {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Button(onClick = {
                scope.launch(Dispatchers.Main) {
                    val chooser = JFileChooser().apply { fileSelectionMode = JFileChooser.DIRECTORIES_ONLY }
                    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return@launch
                    val dir = chooser.selectedFile
                    val before = songs.size
                    songs = withContext(Dispatchers.IO) {
                        // With no creator for type 19 or no local-file factory in the list,
                        // nothing is added, but the list is still reread.
                        val item = l.creator(19)?.invoke(dir)
                        val drive = com.caij.puremusic.drive.k.factories.filterIsInstance<DesktopJVMLocalFileDriveFactory>().firstOrNull()
                        if (item != null) drive?.onAddClick(item)
                        root.deps.a().songs()
                    }
                    // The message shows whenever the count did not grow, e.g. 10 songs before and
                    // 10 after, which includes a folder whose songs were already listed.
                    message = if (songs.size > before) "" else "No audio files found in ${dir.path}"
                }
            }) { Text("Add folder") }
            TextButton(onClick = { root.show("settings") }) { Text("Settings") }
            Text(message, Modifier.padding(start = 8.dp))
        }
        // One painter serves as placeholder and error image, so a song without a cover keeps it.
        val holder = painterResource(Res.drawable.img_song_holder)
        LazyColumn {
            // Tapping a row plays that song with the whole shown list; with no current play
            // manager it does nothing.
            items(songs) { song ->
                Row(
                    Modifier.fillMaxWidth().clickable { g.current?.play(song, songs) }.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(song, null, Modifier.size(40.dp), placeholder = holder, error = holder)
                    Column(Modifier.padding(start = 12.dp)) {
                        Text(song.title)
                        Text(song.artist, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}

/** The playing title, play/pause and the current lyric line. */
@Composable
private fun Bar() {
    // Both values are read at once, so the first frame shows the present state before any listener
    // fires.
    var now by remember { mutableStateOf(playback.j()) }
    var line by remember { mutableStateOf(M.b().orEmpty()) }
    DisposableEffect(Unit) {
        // One object serves as bus and lyric listener; a bus event goes to onLineUpdate, which
        // rereads both values and ignores the index.
        val listener = object : b, M.b {
            override fun onEvent(key: String, value: Any?) = onLineUpdate(0)

            override fun onLineUpdate(index: Int) {
                now = playback.j()
                line = M.b().orEmpty()
            }
        }
        EVENTS.forEach { bus.a(it, listener) }
        M.a(listener)
        // Called once after registering, to catch a change made between the first read and
        // registration.
        listener.onLineUpdate(0)
        // Both registrations are removed, so the listener, which writes this composition's state,
        // does not outlive it.
        onDispose {
            EVENTS.forEach { bus.b(it, listener) }
            M.b(listener)
        }
    }
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(now.b().b(), Modifier.weight(1f), maxLines = 1)
        Button(onClick = { g.current?.toggle() }) { Text(if (now.playing) "Pause" else "Play") }
        Text(line, Modifier.weight(2f).padding(start = 12.dp), maxLines = 1)
    }
}

/** Writes the settings the app reacts to. */
@Composable
private fun Settings(root: c) {
    val s = f.a()
    val lyricOn by com.caij.puremusic.media.k.d.a(f.aw(), false)
    Column(Modifier.padding(16.dp)) {
        TextButton(onClick = { root.show("library") }) { Text("Back") }
        // themeMode is written before EVENT_THEME_CHANGED is posted, so listeners that recompute
        // dark mode read the newly picked index.
        Choice("Theme", listOf("Light", "Dark", "System"), f.e()) {
            s.putInt("themeMode", it)
            bus.a("EVENT_THEME_CHANGED", it)
        }
        Choice("Desktop lyric", listOf("Off", "On"), if (lyricOn) 1 else 0) { f.J(it == 1) }
        Choice("Lyric font size", FONT_SIZES.map { "$it" }, FONT_SIZES.indexOf(s.getInt("lyricFontSize", 16))) {
            s.putInt("lyricFontSize", FONT_SIZES[it])
        }
        // The same value, read back by f.aj(), also widens the title-bar button area that the
        // window procedure keeps out of the caption.
        Choice("UI scale", SCALES.map { "$it" }, SCALES.indexOf(f.aj())) { s.putFloat("uiContentScale", SCALES[it]) }
        Choice("Language", LANGUAGES, LANGUAGES.indexOf(f.aa())) { s.putString("language", LANGUAGES[it]) }
    }
}

@Composable
private fun Choice(label: String, names: List<String>, initial: Int, onPick: (Int) -> Unit) {
    // Keyed on initial, so the highlight resets when the passed value changes, and moves at once
    // on a pick.
    var selected by remember(initial) { mutableStateOf(initial) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(140.dp))
        names.forEachIndexed { i, name ->
            val pick = {
                selected = i
                onPick(i)
            }
            if (i == selected) Button(onClick = pick) { Text(name) } else TextButton(onClick = pick) { Text(name) }
        }
    }
}
