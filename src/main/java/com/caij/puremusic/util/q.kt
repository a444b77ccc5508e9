package com.caij.puremusic.util

import java.nio.charset.Charset

/** Charsets by ICU's names, and the language hints set at start-up. */
class q {
    companion object a {
        @Volatile
        private var hints: u? = null

        /** The charset of that name, or null when Java does not know it. */
        fun a(name: String): Charset? = try {
            Charset.forName(name)
        } catch (e: IllegalArgumentException) {
            null
        }

        fun a(hints: u) {
            this.hints = hints
        }
    }
}
