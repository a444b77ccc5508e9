package com.caij.puremusic.media.g

import com.russhwolf.settings.PreferencesSettings
import com.russhwolf.settings.Settings
import java.util.prefs.Preferences

/** The settings factory handed to KVSettings: one preferences node per name. */
object a_2 : Settings.Factory {
    override fun create(name: String?): Settings =
        PreferencesSettings(Preferences.userRoot().node("puremusic/${name ?: "default"}"))
}
