/*
 * Tests the image loader that generateImageLoader builds, using a disk cache under a temporary
 * folder. The loader must decode cover art embedded in a song file and read it back from the disk
 * cache while the file looks unchanged. It must give an error for a song with no art and fetch
 * plain image URLs over HTTP. The gate object passed to the loader is also checked: gate.b() must
 * be 0, and both G calls must be false. Songs are tiny silent WAVs, and images are 3 by 2 PNGs, so
 * a width or height shows which image was decoded.
 */
import coil3.PlatformContext
import coil3.disk.DiskCache
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.ImageResult
import coil3.request.SuccessResult
import com.caij.puremusic.media.compose.feature.vip.server.b
import com.caij.puremusic.media.util.aC
import com.caij.puremusic.media.util.aD
import com.caij.puremusic.media.util.ad
import com.caij.puremusic.model.r
import com.caij.puremusic.util.G
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okio.Path.Companion.toOkioPath
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.images.ArtworkFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import javax.imageio.ImageIO
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

class ImagesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun home() {
            // Points user.home at a fresh temp folder before any test runs, so code that builds
            // paths from the home directory writes into a throwaway folder.
            System.setProperty("user.home", Files.createTempDirectory("home").toString())
        }
    }

    private val dir = Files.createTempDirectory("images").toFile()
    /**
     * Lazy, so it is built only when load or vipGateStaysUnpaid first touches it; JUnit makes a
     * new ImagesTest for each test, so each test gets its own gate.
     */
    private val gate by lazy { b(com.caij.puremusic.util.r.a(), "https://api.example", "4", { aD.a() }, { aC.e() }, ad.b(), "d", true) }

    /** Loads [data] through the app's image loader. */
    private fun load(data: Any): ImageResult = runBlocking {
        val ctx = PlatformContext.INSTANCE
        // Every load builds a new loader, but dir/cache stays the same within one test, so
        // repeated loads share one disk cache.
        val cache = DiskCache.Builder().directory(File(dir, "cache").toOkioPath()).build()
        generateImageLoader(ctx, cache, gate).execute(ImageRequest.Builder(ctx).data(data).build())
    }

    /**
     * A 3x2 RGB image: the tests check width 3 or height 2 to tell that this image came back.
     */
    private fun png() = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    private fun song(name: String) = File(dir, name).also {
        // 1600 zero bytes make 800 frames of 16-bit mono audio at 8000 Hz, which is 0.1 s of
        // silence; 800 is the frame count given to AudioInputStream.
        val pcm = ByteArray(1600)
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(pcm), AudioFormat(8000f, 16, 1, true, false), 800), AudioFileFormat.Type.WAVE, it)
    }.let { r(1, name, "", "", it.path) }

    @Test
    fun songCoverIsTheArtworkInItsFile() {
        val withArt = song("art.wav")
        AudioFileIO.read(File(withArt.path)).apply {
            tagOrCreateAndSetDefault.setField(ArtworkFactory.getNew().apply { binaryData = png(); mimeType = "image/png" })
            commit()
        }
        assertEquals(3, (load(withArt) as SuccessResult).image.width)
        // kept in the disk cache for the next start, and read back from there while the file is as it was
        val stamp = File(withArt.path).lastModified()
        // Rewriting art.wav leaves it with no artwork, and restoring the old modification time
        // makes it look unchanged, so a width of 3 can only come from the disk cache.
        song("art.wav")
        File(withArt.path).setLastModified(stamp)
        assertEquals(3, (load(withArt) as SuccessResult).image.width)
        // no art in the file, and no online cover without VIP
        assertTrue(load(song("plain.wav")) is ErrorResult)
    }

    @Test
    fun imageUrlIsFetchedOverHttp() {
        val bytes = png()
        // Port 0 lets the OS choose a free port, which is read back from server.address. Only
        // /c.png has a handler, so /none.png gets the server's 404 and load must give an
        // ErrorResult.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/c.png") { ex -> ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) } }
        server.start()
        try {
            val url = "http://localhost:${server.address.port}"
            assertEquals(2, (load("$url/c.png") as SuccessResult).image.height)
            assertTrue(load("$url/none.png") is ErrorResult)
        } finally {
            // stop(0) shuts the server down at once; it sits in finally so that a failed assertion
            // still frees the port.
            server.stop(0)
        }
    }

    @Test
    fun vipGateStaysUnpaid() {
        assertEquals(0, gate.b())
        assertFalse(G.b(gate))
        assertFalse(G.a(gate))
    }
}
