/*
 * A stand-in sound device (written here, not a library): a Java Sound mixer whose lines take PCM and
 * pace it in real time, sounding nothing. AudioSystem sees it only where the property
 * javax.sound.sampled.SourceDataLine names this provider or no other provider has a source line.
 */
package soundstub

import java.util.ServiceLoader
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED
import javax.sound.sampled.AudioFormat.Encoding.PCM_UNSIGNED
import javax.sound.sampled.AudioSystem.NOT_SPECIFIED
import javax.sound.sampled.Control
import javax.sound.sampled.DataLine
import javax.sound.sampled.Line
import javax.sound.sampled.LineListener
import javax.sound.sampled.Mixer
import javax.sound.sampled.SourceDataLine
import javax.sound.sampled.spi.MixerProvider

class PacedMixerProvider : MixerProvider() {
    override fun getMixerInfo(): Array<Mixer.Info> =
        if (System.getProperty(SourceDataLine::class.java.name)?.substringBefore('#') == javaClass.name || noOtherLine) {
            arrayOf(PacedMixer.info)
        } else {
            arrayOf()
        }

    override fun getMixer(info: Mixer.Info?): Mixer =
        if (info === PacedMixer.info) PacedMixer else throw IllegalArgumentException("not mine: $info")

    private companion object {
        val noOtherLine by lazy {
            ServiceLoader.load(MixerProvider::class.java).none { p ->
                p !is PacedMixerProvider && p.mixerInfo.any { i ->
                    p.getMixer(i).sourceLineInfo.any { SourceDataLine::class.java.isAssignableFrom(it.lineClass) }
                }
            }
        }
    }
}

/** What lines and this mixer share: no controls, no listeners. */
abstract class Plain : Line {
    override fun getControls() = arrayOf<Control>()
    override fun isControlSupported(control: Control.Type?) = false
    override fun getControl(control: Control.Type?): Control = throw IllegalArgumentException("no controls")
    override fun addLineListener(listener: LineListener?) {}
    override fun removeLineListener(listener: LineListener?) {}
}

/** Any PCM at any rate, as many lines as asked. */
object PacedMixer : Plain(), Mixer {
    val info = object : Mixer.Info("Paced stand-in", "soundstub", "Paces PCM in real time; no sound", "1") {}
    val lineInfo = DataLine.Info(SourceDataLine::class.java, arrayOf(PCM_SIGNED, PCM_UNSIGNED).map {
        AudioFormat(it, NOT_SPECIFIED.toFloat(), NOT_SPECIFIED, NOT_SPECIFIED, NOT_SPECIFIED, NOT_SPECIFIED.toFloat(), false)
    }.toTypedArray(), NOT_SPECIFIED, NOT_SPECIFIED)

    override fun getMixerInfo() = info
    override fun getSourceLineInfo() = arrayOf<Line.Info>(lineInfo)
    override fun getTargetLineInfo() = arrayOf<Line.Info>()
    override fun getSourceLineInfo(info: Line.Info) = if (isLineSupported(info)) sourceLineInfo else targetLineInfo
    override fun getTargetLineInfo(info: Line.Info) = targetLineInfo
    override fun isLineSupported(info: Line.Info) = info.lineClass.isAssignableFrom(SourceDataLine::class.java) &&
        (info !is DataLine.Info || info.formats.all { it.encoding == PCM_SIGNED || it.encoding == PCM_UNSIGNED })
    override fun getLine(info: Line.Info): Line =
        if (isLineSupported(info)) PacedLine() else throw IllegalArgumentException("unsupported: $info")
    override fun getMaxLines(info: Line.Info) = if (isLineSupported(info)) NOT_SPECIFIED else 0
    override fun getSourceLines() = arrayOf<Line>()
    override fun getTargetLines() = arrayOf<Line>()
    override fun synchronize(lines: Array<out Line>?, maintainSync: Boolean) = throw IllegalArgumentException("no sync")
    override fun unsynchronize(lines: Array<out Line>?) = throw IllegalArgumentException("no sync")
    override fun isSynchronizationSupported(lines: Array<out Line>?, maintainSync: Boolean) = false
    override fun getLineInfo() = Line.Info(Mixer::class.java)
    override fun open() {}
    override fun close() {}
    /**
     * The mixer always reports itself open, and open and close do nothing, unlike a Java Sound
     * mixer, which is closed until opened.
     */
    override fun isOpen() = true
}

/** write takes as long as its PCM would sound; flush or close ends it early. */
class PacedLine : Plain(), SourceDataLine {
    private var format = AudioFormat(44100f, 16, 2, true, false)
    private var bufferSize = 0
    @Volatile private var open = false
    @Volatile private var running = false
    @Volatile private var frames = 0L
    @Volatile private var flushes = 0

    override fun open(format: AudioFormat, bufferSize: Int) {
        this.format = format
        this.bufferSize = if (bufferSize > 0) bufferSize else format.frameSize * format.frameRate.toInt() / 2
        open = true
    }
    override fun open(format: AudioFormat) = open(format, NOT_SPECIFIED)
    override fun open() = open(format)

    override fun write(b: ByteArray, off: Int, len: Int): Int {
        val flush = flushes
        val bytesPerSecond = format.frameSize * format.frameRate.toLong()
        var left = len
        while (left > 0 && open && flush == flushes) {
            if (!running) {
                Thread.sleep(5)
                continue
            }
            // Nothing is buffered: each step of about 10 ms of PCM is slept for its own playing
            // time. At 44100 Hz, 16-bit stereo, a step is 441 frames of 4 bytes, 1764 bytes, slept
            // 1764 × 1000 / 176400 = 10 ms.
            val n = minOf(left, maxOf(1, (format.frameRate / 100).toInt()) * format.frameSize) // 10 ms
            Thread.sleep(n * 1000L / bytesPerSecond)
            frames += n / format.frameSize
            left -= n
        }
        return len - left
    }

    /**
     * Returns at once, unlike Java Sound's drain, which blocks until queued data has played; here
     * write has already waited out its data.
     */
    override fun drain() {}
    override fun flush() { flushes++ }
    override fun start() { running = true }
    override fun stop() { running = false }
    override fun isRunning() = running
    override fun isActive() = running
    override fun getFormat() = format
    override fun getBufferSize() = bufferSize
    /**
     * Always reports the whole buffer as free, though any write still blocks for its data's
     * playing time.
     */
    override fun available() = bufferSize
    override fun getFramePosition() = frames.toInt()
    override fun getLongFramePosition() = frames
    override fun getMicrosecondPosition() = (frames * 1_000_000 / format.frameRate).toLong()
    override fun getLevel() = NOT_SPECIFIED.toFloat()
    override fun getLineInfo() = PacedMixer.lineInfo
    override fun close() { open = false; running = false }
    override fun isOpen() = open
}
