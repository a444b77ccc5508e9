/*
 * Accumulates every chunk passed to handleData into one byte array, then hands the whole buffer to
 * ICU's CharsetDetector when getDetectedCharset is called; it returns null if no data was ever
 * fed.
 */
import com.caij.lib.metadata.reader.CharsetDetector
import com.caij.puremusic.util.q
import java.nio.charset.Charset

class ByteBufferCharsetDetector : CharsetDetector {

    var bytes: ByteArray? = null

    val detector = com.ibm.icu.text.CharsetDetector()

    override fun handleData(buf: ByteArray, offset: Int, length: Int) {
        if (bytes == null) {
            bytes = buf.copyOfRange(offset, offset + length)
        } else {
            // Each call appends a copy, so chunks of 4 and 6 bytes leave a 10-byte array.
            bytes = bytes!! + buf.copyOfRange(offset, offset + length)
        }
    }

    override fun getDetectedCharset(): Charset? {
        if (bytes != null) {
            detector.setText(bytes)
            val name = detector.detect().name
            return q.a.a(name)
        } else {
            return null
        }
    }

}
