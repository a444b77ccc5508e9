/*
 * Tests adding a music folder and playing from it. Folders of silent WAVs are written to disk and
 * added through DesktopJVMLocalFileDriveFactory, and their songs are then looked up by file name.
 * The object built by manager() plays a queue, and the results are read through playback.j() via
 * its playing, positionMs and item.song fields. Setup runs once for the class: it redirects
 * user.home, sends Java Sound's default SourceDataLine to soundstub.PacedMixerProvider and sets
 * the KV settings factory, so all tests share that store and song list. Checks that depend on
 * timing poll with waitFor instead of trusting one fixed sleep.
 */
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.arkivanov.essenty.lifecycle.stop
import com.caij.lib.kmp.kv.KVSettings
import com.caij.puremusic.media.compose.feature.root.be
import com.caij.puremusic.media.compose.feature.vip.c
import com.caij.puremusic.media.f.Playback
import com.caij.puremusic.media.k.f
import com.caij.puremusic.model.r
import com.caij.puremusic.player.b
import com.caij.puremusic.player.d
import com.caij.puremusic.player.h
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import com.caij.puremusic.media.f.a_2 as playback

class LibraryPlaybackTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun setUp() {
            System.setProperty("user.home", Files.createTempDirectory("home").toString())
            // This JDK system property picks the provider that AudioSystem uses for default
            // SourceDataLines, so playback in these tests opens its lines from
            // soundstub.PacedMixerProvider.
            System.setProperty("javax.sound.sampled.SourceDataLine", "soundstub.PacedMixerProvider")
            KVSettings.initFactory(com.caij.puremusic.media.g.a_2)
        }

        /** A folder of silent WAVs, name to length in ms. */
        fun folder(vararg wavs: Pair<String, Int>): File = Files.createTempDirectory("music").toFile().also { dir ->
            val fmt = AudioFormat(8000f, 16, 1, true, false)
            for ((name, ms) in wavs) {
                // 16 bytes per ms: 8000 frames/s × 2 bytes is 16000 bytes/s. So 50 ms gives 800
                // bytes, and pcm.size / 2 gives the 400 frames passed as the stream length.
                val pcm = ByteArray(16 * ms)
                AudioSystem.write(AudioInputStream(ByteArrayInputStream(pcm), fmt, pcm.size / 2L), AudioFileFormat.Type.WAVE, File(dir, name))
            }
        }

        /** Adds the folder as the app does and gives its songs by file name. */
        fun add(dir: File): Map<String, r> {
            // The songs are read back filtered by the folder's absolute path plus a separator.
            // Songs from other tests' folders stay out, and so does a sibling folder whose name
            // merely begins the same way.
            DesktopJVMLocalFileDriveFactory().onAddClick(be(19, dir.path, dir.name))
            return com.caij.puremusic.util.r.a().songs().filter { it.path.startsWith(dir.absolutePath + File.separator) }.associateBy { File(it.path).name }
        }

        fun manager(): b {
            // player is built first, because b takes it as a constructor argument; the finished b
            // is handed to player.a only afterwards.
            val player = h(d(f.I(), f.J()))
            return b(object : c { override fun b() = 0 }, player, com.caij.puremusic.media.i.e.e(), com.caij.puremusic.a_2.a())
                .also { player.a(it) }
        }

        fun waitFor(what: String, ok: () -> Boolean) {
            // Polls every 20 ms for up to 5000 ms. The deadline is checked before each sleep, and
            // once it passes, the assertion fails with the message what.
            val end = System.currentTimeMillis() + 5000
            while (!ok()) {
                assertTrue(what, System.currentTimeMillis() < end)
                Thread.sleep(20)
            }
        }
    }

    @Test
    fun addingAFolderStoresItsAudioWithTagsOrFileNames() {
        val dir = folder("tagged.wav" to 50, "plain.wav" to 50)
        File(dir, "notes.txt").writeText("not audio")
        // a LIST/INFO chunk whose texts end in NUL, as RIFF stores them
        val info = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN).put("LIST".toByteArray()).putInt(38)
            .put("INFOINAM".toByteArray()).putInt(8).put("A Title\u0000".toByteArray())
            .put("IART".toByteArray()).putInt(10).put("An Artist\u0000".toByteArray())
        val wav = File(dir, "tagged.wav").readBytes() + info.array()
        // The RIFF size at byte offset 4 is set to the new total length minus 8, so that readers
        // count the appended LIST chunk as part of the file.
        File(dir, "tagged.wav").writeBytes(wav.also { ByteBuffer.wrap(it).order(ByteOrder.LITTLE_ENDIAN).putInt(4, it.size - 8) })
        val mine = add(dir).values
        // The tagged file takes its INAM title and IART artist. plain.wav has no tags, so its
        // title is the file name without extension and its artist is empty. Because the set must
        // hold exactly these two, notes.txt must not appear.
        assertEquals(setOf("A Title|An Artist", "plain|"), mine.map { "${it.title}|${it.artist}" }.toSet())
    }

    @Test
    fun playsThroughTheQueueAndTogglePauses() {
        // 300 ms is short enough for the queue to advance quickly; 3000 ms leaves room to pause
        // and resume inside the second song.
        val songs = add(folder("1.wav" to 300, "2.wav" to 3000))
        val (short, long) = listOf(songs.getValue("1.wav"), songs.getValue("2.wav"))
        val m = manager()
        m.play(short, listOf(short, long))
        // play must start playback at once: playing is already true right after the call, with no
        // wait.
        assertTrue(playback.j().playing)
        // The short song ends and the next one plays on.
        waitFor("next song") { playback.j().item.song == long && playback.j().positionMs > 200 }
        m.toggle()
        val paused = playback.j()
        assertFalse(paused.playing)
        Thread.sleep(300)
        // While paused, the position may move by less than 100 ms during a 300 ms sleep.
        assertTrue(playback.j().positionMs - paused.positionMs < 100)
        m.toggle()
        waitFor("resumed") { playback.j().playing && playback.j().positionMs > paused.positionMs + 200 }
        m.toggle()
    }

    @Test
    fun lifecycleRestoresTheLastSongPausedAndPostsTheAppState() {
        val song = add(folder("last.wav" to 2000)).getValue("last.wav")
        manager().apply { play(song, listOf(song)); toggle() }
        // Overwrites the stored state with a Playback built from com.caij.puremusic.util.o.a().
        // The final equality therefore sees what the lifecycle callbacks restored, not what play
        // and toggle left behind.
        playback.set(Playback(com.caij.puremusic.util.o.a(), false, 0))
        val events = mutableListOf<Any?>()
        // The listener collects each value posted on EVENT_APP_LIFECYCLE; resume and then stop are
        // expected to post true and then false.
        com.caij.puremusic.media.d.a_2.a("EVENT_APP_LIFECYCLE", com.caij.puremusic.media.d.b { _, v -> events += v })
        // Uses a new manager and registry. resume() drives PlayLifecycleCallbacks through create,
        // start and resume, and stop() takes it back to CREATED through pause and stop.
        LifecycleRegistry().apply { subscribe(PlayLifecycleCallbacks(manager())); resume(); stop() }
        Thread.sleep(200)
        assertEquals(Playback(com.caij.puremusic.media.f.b(song), false, 0), playback.j())
        assertEquals(listOf<Any?>(true, false), events)
    }
}
