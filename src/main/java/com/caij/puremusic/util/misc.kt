package com.caij.puremusic.util

import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.LogLevel
import io.github.aakira.napier.Napier
import java.util.Locale

/** Loaded first by main: sets up logging. */
object s {
    init {
        Napier.base(DebugAntilog())
    }
}

/** Logs through Napier; priority as android.util.Log (3 debug, 4 info, 5 warn, 6 error). */
object ad {
    fun a(tag: String, msg: String, error: Boolean, priority: Int) {
        val level = if (error) LogLevel.ERROR else LogLevel.entries.getOrElse(priority - 2) { LogLevel.INFO }
        Napier.log(level, tag, null, msg)
    }
}

/** The system language tag. */
object S {
    fun a(): String = Locale.getDefault().toLanguageTag()
}

/** Start-up: makes the app's folders under the user's home. */
object O {
    fun a() {
        com.caij.puremusic.media.util.i.a().mkdirs()
    }
}

/** The app's debug switch, stored for the log. */
class J private constructor() {
    @Volatile
    var debug = false
        private set

    fun a(on: Boolean) {
        debug = on
    }

    companion object {
        private val instance = J()
        fun c(): J = instance
    }
}

/** Language hints for charset detection (system language first). */
class u(val languages: List<String>)
