@file:OptIn(ExperimentalSettingsApi::class)

package com.caij.puremusic.media.k

import com.caij.lib.kmp.kv.KVSettings
import com.russhwolf.settings.ExperimentalSettingsApi
import com.russhwolf.settings.ObservableSettings
import com.russhwolf.settings.coroutines.getBooleanFlow
import com.russhwolf.settings.coroutines.getIntFlow
import kotlinx.coroutines.flow.Flow

/** The app's settings, kept by KVSettings under the user's home (java.util.prefs). */
object f {
    private val settings: ObservableSettings by lazy { KVSettings.create("settings") }

    fun a(): ObservableSettings = settings

    /** "language": "auto" or a BCP 47 tag. */
    fun aa(): String = settings.getString("language", "auto")

    /** "themeMode": 0 light, 1 dark, 2 follow the system. */
    fun e(): Int = settings.getInt("themeMode", 2)

    fun aj(): Float = settings.getFloat("uiContentScale", 1f)

    /** The desktop lyric switch as a flow, and its setter. */
    fun aw(): Flow<Boolean> = settings.getBooleanFlow("desktopLyric", false)

    fun J(on: Boolean) = settings.putBoolean("desktopLyric", on)

    fun aA(): Flow<Int> = settings.getIntFlow("lyricFontSize", 16)

    fun ay(): Int = settings.getInt("lyricWindowX", 200)

    fun az(): Int = settings.getInt("lyricWindowY", 100)

    fun A(x: Int) = settings.putInt("lyricWindowX", x)

    fun B(y: Int) = settings.putInt("lyricWindowY", y)

    /** Image disk-cache size in bytes. */
    fun c(): Long = settings.getLong("imageCacheSize", 256L * 1024 * 1024)

    fun h(): Boolean = settings.getBoolean("fullVip", false)

    /** The app settings and the play settings (the last song, kept by the play manager). */
    fun I(): ObservableSettings = settings

    fun J(): ObservableSettings = settings
}
