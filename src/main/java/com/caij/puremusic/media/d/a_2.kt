package com.caij.puremusic.media.d

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The app's event bus: listeners by key, values posted to them on the poster's thread. */
object a_2 {
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<b>>()

    fun a(key: String, listener: b) {
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun b(key: String, listener: b) {
        listeners[key]?.remove(listener)
    }

    fun a(key: String, value: Any?) {
        listeners[key]?.forEach { it.onEvent(key, value) }
    }
}

fun interface b {
    fun onEvent(key: String, value: Any?)
}
