/*
 * Looks up a song's lyrics in a fixed order: the file at az.a's path, tagged lrc, then the file at
 * az.b's path, tagged vtt, then synced lyrics read from the audio's metadata. The first source
 * found is returned with its origin ("file" or "embedded") and format, and null is returned when
 * none exists.
 */
import com.caij.lib.kmp.file.createFile
import com.caij.puremusic.media.util.LyricUtilV2
import com.caij.puremusic.media.util.ao
import com.caij.puremusic.media.util.az
import com.caij.puremusic.model.r
import com.caij.puremusic.util.X

class LyricProvider(): LyricUtilV2.d {

    override suspend fun getLyricLocalType(song: r): LyricUtilV2.b? {
        val audio = song.b()
        val lrcPath = az.a(audio)
        val lrcFile = lrcPath.createFile()
        if (lrcFile.exists()) {
            return LyricUtilV2.b(ao.b(lrcFile.absolutePath), "file", "lrc")
        } else {
            val vttPath = az.b(audio)
            val vttFile = vttPath.createFile()
            if (vttFile.exists()) {
                return LyricUtilV2.b(ao.b(vttFile.absolutePath), "file", "vtt")
            }else {
                val content = getEmbeddedSyncedLyrics(audio.f())
                if (content != null) {
                    return LyricUtilV2.b(content, "embedded", "lrc")
                }
            }
        }
        return null
    }

    override suspend fun getEmbeddedSyncedLyrics(data: String): String? {
        // A null from X.a.a gives null here, and h() may also yield null, so callers get no
        // embedded lyrics in either case.
        val mdi = X.a.a(data)
        return mdi?.h()
    }

}
