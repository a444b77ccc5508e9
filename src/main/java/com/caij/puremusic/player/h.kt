/*
 * Plays a song's file by decoding it to PCM and writing it to a SourceDataLine on a daemon Run
 * thread. play always stops the previous run first, so at most one Run feeds a line. pause and
 * resume flip a flag the thread polls and also stop or restart the line. The thread reports the
 * position after each write and calls onEnd whenever a run ends without stop(), which includes a
 * failed read or write; a() must set the listener first, or nothing is heard.
 */
package com.caij.puremusic.player

import com.caij.puremusic.media.h.T
import com.caij.puremusic.media.h.U
import com.caij.puremusic.model.r
import com.caij.puremusic.util.ad
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.SourceDataLine

/**
 * The engine: decodes the file with javax.sound.sampled (WAV; MP3 through mp3spi, turned into 16-bit
 * PCM) and writes it to a SourceDataLine on a daemon thread, reporting the position as it goes.
 */
class h(private val fileLoader: T) : U() {
    @Volatile
    private var component: Listener? = null
    private var run: Run? = null

    override fun a(component: Listener) {
        this.component = component
    }

    @Synchronized
    override fun play(song: r): Boolean {
        stop()
        val file = fileLoader.a(song) ?: return false.also { ad.a("Player", "gone: ${song.path}", false, 5) }
        return try {
            val src = AudioSystem.getAudioInputStream(file)
            val f = src.format
            // Non-PCM input is converted to signed 16-bit little-endian PCM at the source rate, so
            // a stereo file gets 4-byte frames.
            val pcm = if (f.encoding == AudioFormat.Encoding.PCM_SIGNED || f.encoding == AudioFormat.Encoding.PCM_UNSIGNED) src
            else AudioSystem.getAudioInputStream(
                AudioFormat(AudioFormat.Encoding.PCM_SIGNED, f.sampleRate, 16, f.channels, f.channels * 2, f.sampleRate, false), src
            )
            val line = AudioSystem.getSourceDataLine(pcm.format)
            line.open(pcm.format)
            line.start()
            run = Run(pcm, line).apply { start() }
            true
        } catch (e: Exception) {
            ad.a("Player", "cannot play ${song.path}: $e", true, 6)
            false
        }
    }

    @Synchronized
    override fun pause() {
        // While paused, the thread sleeps instead of reading, and stopping the line keeps its
        // buffered audio for resume.
        run?.apply { paused = true; line.stop() }
    }

    @Synchronized
    override fun resume() {
        run?.apply { paused = false; line.start() }
    }

    @Synchronized
    override fun stop() {
        val old = run ?: return
        run = null
        // Set before the line stops, so the old thread sends no more positions and no end event;
        // join waits up to 500 ms for it to close the stream.
        old.stopped = true
        old.line.stop()
        old.line.flush()
        old.join(500)
    }

    private inner class Run(val input: AudioInputStream, val line: SourceDataLine) : Thread("player") {
        @Volatile
        var paused = false
        @Volatile
        var stopped = false

        init {
            isDaemon = true
        }

        override fun run() {
            // 1024 whole frames per read, e.g. 4096 bytes for 4-byte stereo frames.
            val buf = ByteArray(line.format.frameSize * 1024)
            try {
                while (!stopped) {
                    if (paused) {
                        sleep(20)
                        continue
                    }
                    val n = input.read(buf)
                    if (n < 0) break
                    line.write(buf, 0, n)
                    // The line's microsecond position counts from when it opened, so this is the
                    // song position in ms.
                    if (!stopped) component?.onPosition(line.microsecondPosition / 1000)
                }
                if (!stopped) line.drain()
            } catch (e: Exception) {
                ad.a("Player", "playback failed: $e", true, 6)
            } finally {
                line.close()
                input.close()
            }
            // Runs after the stream is closed; the play manager advances the queue on this call.
            if (!stopped) component?.onEnd()
        }
    }
}
