/*
 * Links app lifecycle events to playback: onCreate calls a() on the play manager, and onResume and
 * onStop post EVENT_APP_LIFECYCLE as true or false.
 */
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.caij.puremusic.media.d.a_2
import com.caij.puremusic.player.b

class PlayLifecycleCallbacks(private val playManager: b): Lifecycle.Callbacks {

    override fun onCreate() {
        super.onCreate()
        playManager.a()
    }

    override fun onResume() {
        super.onResume()
        a_2.a("EVENT_APP_LIFECYCLE", true)
    }

    override fun onStop() {
        super.onStop()
        a_2.a("EVENT_APP_LIFECYCLE", false)
    }

}
