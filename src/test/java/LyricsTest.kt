/*
 * Tests how lyrics are found, decoded, parsed and followed. LyricProvider must choose a .lrc
 * beside the song first, then a .vtt, then lyrics embedded in the file's tags.
 * ByteBufferCharsetDetector must recognise UTF-8, GBK and UTF-16 bytes even when they are fed in
 * pieces. LyricUtilV2.lines turns LRC and WebVTT text into timed lines, and lineFollowsPosition
 * checks the text and listener indexes M gives back as positions change. Each test writes a silent
 * song.wav into a fresh TemporaryFolder and puts lyric files beside it under the same base name.
 */
import com.caij.puremusic.media.util.LyricUtilV2
import com.caij.puremusic.media.util.M
import com.caij.puremusic.media.util.aJ
import com.caij.puremusic.model.r
import java.io.ByteArrayInputStream
import java.io.File
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlinx.coroutines.runBlocking
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class LyricsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Four timed lines of non-ASCII text, encoded as UTF-8, GBK and UTF-16 below, so that both the
     * detector and the GBK .lrc read get multibyte input.
     */
    private val chinese = "[00:01.50]星星点灯照亮我的家门\n[00:03.20]让迷失的孩子找到来时的路\n" +
        "[00:05.00]星星点灯照亮我的家门\n[00:07.00]让迷失的孩子找到来时的路\n"

    /** A short silent WAV with no tags; lyric files go beside it. */
    private fun song(): r {
        val wav = tmp.newFile("song.wav")
        val format = AudioFormat(8000f, 16, 1, true, false)
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(ByteArray(1600)), format, 800), AudioFileFormat.Type.WAVE, wav)
        return r(1, "Song", "", "", wav.path)
    }

    /**
     * removeSuffix("wav") keeps the dot, so song.wav with ext "lrc" becomes song.lrc.
     */
    private fun beside(song: r, ext: String) = File(song.path.removeSuffix("wav") + ext)

    private fun util() = LyricUtilV2(LyricProvider(), MainKt2()) { false }

    @Test
    fun providerTakesLrcThenVttThenEmbedded() = runBlocking {
        // The detector factory is set before the first lyric read, so the GBK .lrc check at the
        // end runs with it in place.
        aJ.a(ByteBufferCharsetDetectorFactory())
        val song = song()
        val provider = LyricProvider()
        // No lyric file and no tag exist yet, so the result is null.
        assertNull(provider.getLyricLocalType(song))

        val audio = AudioFileIO.read(File(song.path))
        audio.tagOrCreateAndSetDefault.setField(FieldKey.LYRICS, "[00:01.00]tagged")
        audio.commit()
        // Embedded lyrics are reported as source "embedded" and format "lrc", with the tag text
        // unchanged.
        provider.getLyricLocalType(song)!!.run { assertEquals(listOf("embedded", "lrc", "[00:01.00]tagged"), listOf(source, format, content)) }

        beside(song, "vtt").writeText("WEBVTT\n\n00:01.000 --> 00:02.000\ncue\n")
        // A .vtt beside the song now wins over the embedded tag.
        assertEquals("vtt", provider.getLyricLocalType(song)!!.format)

        // A GBK .lrc wins and is read right through ao.
        beside(song, "lrc").writeBytes(chinese.toByteArray(charset("GBK")))
        provider.getLyricLocalType(song)!!.run { assertEquals(listOf("file", "lrc", chinese), listOf(source, format, content)) }
    }

    @Test
    fun detectsCharsets() {
        fun detect(bytes: ByteArray) = ByteBufferCharsetDetector().run {
            // The bytes arrive in two calls, 4 bytes and then the rest, so a multibyte character
            // is split across calls. An empty array feeds nothing and must give null.
            if (bytes.isNotEmpty()) {
                handleData(bytes, 0, 4)
                handleData(bytes, 4, bytes.size - 4)
            }
            getDetectedCharset()
        }
        assertEquals(Charsets.UTF_8, detect(chinese.toByteArray()))
        // GBK bytes are expected to be reported as GB18030, which is a superset of GBK.
        assertEquals(charset("GB18030"), detect(chinese.toByteArray(charset("GBK"))))
        // Java's UTF-16 encoder writes a big-endian byte order mark, so UTF_16BE is expected.
        assertEquals(Charsets.UTF_16BE, detect(chinese.toByteArray(Charsets.UTF_16)))
        assertNull(detect(ByteArray(0)))
    }

    @Test
    fun parsesLrcAndVtt() = runBlocking {
        val song = song()
        val lrc = beside(song, "lrc")
        // "[00:02.50][01:00.00]twice" makes two lines, at 2500 and 60000 ms. ".123" is read as
        // 1123 ms and "[00:03.5]" as 3500 ms. The [ar:] tag gives no line, and the output is
        // sorted by time.
        lrc.writeText("[ar:Someone]\n[00:02.50][01:00.00]twice\n[00:01.123]first\n[00:03.5]third\n")
        assertEquals(
            listOf(1123L to "first", 2500L to "twice", 3500L to "third", 60000L to "twice"),
            util().lines(song).map { it.timeMs to it.text }
        )
        lrc.writeText("[offset:500]\n[00:02.00]early\n")
        assertEquals(1500L, util().lines(song).single().timeMs)
        lrc.writeText("plain one\n\nplain two\n")
        // Lines with no timestamp all get 0 ms, and the blank line is dropped.
        assertEquals(listOf(0L to "plain one", 0L to "plain two"), util().lines(song).map { it.timeMs to it.text })

        lrc.delete()
        beside(song, "vtt").writeText(
            "WEBVTT\r\n\r\nNOTE a note\r\n\r\n2\r\n01:02:03.004 --> 01:02:05.000 align:start\r\nlast\r\n\r\n" +
                "1\r\n00:01.500 --> 00:02.000\r\nline one\r\nline two\r\n"
        )
        // 01:02:03.004 is 3600000 + 120000 + 3000 + 4 = 3723004 ms. Cues are sorted by start time
        // whatever their order or cue numbers in the file. The NOTE block and the align setting
        // give no line, CRLF endings are accepted, and a cue's two text lines are joined with
        // "\n".
        assertEquals(listOf(1500L to "line one\nline two", 3723004L to "last"), util().lines(song).map { it.timeMs to it.text })
    }

    @Test
    fun lineFollowsPosition() {
        val song = song()
        beside(song, "lrc").writeText("[00:01.00]one\n[00:02.00]two\n")
        LyricUtilV2.a(util())
        val heard = mutableListOf<Int>()
        val listener = object : M.b {
            override fun onLineUpdate(line: Int) {
                heard += line
            }
        }
        M.update(1500)
        M.load(song)
        val until = System.currentTimeMillis() + 5000
        // Polls for up to 5 s because the lines are not expected to be ready when load returns;
        // 1500 falls between 1000 and 2000, so line "one" is current.
        while (M.b() == null && System.currentTimeMillis() < until) Thread.sleep(10)
        assertEquals("one", M.b()) // loaded lines take the last position

        M.a(listener)
        M.update(1900)
        M.update(500)
        M.update(2000)
        M.b(listener)
        M.update(0)
        assertEquals(listOf(-1, 1), heard)
        // Position 0 lies before every timestamp, so there is no current text.
        assertNull(M.b())
        M.load(null)
        M.update(2000)
        // After load(null) there are no lines, so even position 2000 gives null.
        assertNull(M.b())
    }
}
