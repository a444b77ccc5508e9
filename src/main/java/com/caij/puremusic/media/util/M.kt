package com.caij.puremusic.media.util

import com.caij.puremusic.model.r
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** The current lyric line of the playing song, moved by the play position. */
object M {
    interface b {
        fun onLineUpdate(line: Int)
    }

    private val listeners = CopyOnWriteArrayList<b>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    @Volatile
    private var lines = emptyList<LyricUtilV2.Line>()

    @Volatile
    private var line = -1
    private var position = 0L

    fun a(l: b) {
        listeners.addIfAbsent(l)
    }

    fun b(l: b) {
        listeners.remove(l)
    }

    /** The current line's text, or null when there is none. */
    fun b(): String? = lines.getOrNull(line)?.text

    /** Drops the old lines and reads the song's in the background. */
    fun load(song: r?) {
        synchronized(this) {
            job?.cancel()
            lines = emptyList()
            job = song?.let {
                scope.launch {
                    val next = runCatching { LyricUtilV2.d()?.lines(it) }.getOrNull().orEmpty()
                    // Under the lock: a load that was cancelled meanwhile sets nothing.
                    synchronized(this@M) { if (isActive) lines = next }
                    update(position)
                }
            }
        }
        update(position)
    }

    /** The line becomes the last one starting at or before the position; listeners hear of a change. */
    fun update(positionMs: Long) {
        val next = synchronized(this) {
            position = positionMs
            lines.indexOfLast { it.timeMs <= positionMs }.also { if (it == line) return; line = it }
        }
        listeners.forEach { it.onLineUpdate(next) }
    }
}
