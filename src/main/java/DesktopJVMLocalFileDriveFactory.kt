/*
 * Passes each clicked item, cast to be, to one shared ak instance, and reports that QR login is
 * not supported.
 */
import com.caij.puremusic.media.compose.feature.root.be
import com.caij.puremusic.media.util.ak
import com.caij.puremusic.util.Q

class DesktopJVMLocalFileDriveFactory : Q(1) {

    fun onAddClick(item: Any) {
        localSongReaderV2.a(item as be)
    }

    private val localSongReaderV2 = ak()

    override val isSupportQRLogin: Boolean
        get() = false
}
