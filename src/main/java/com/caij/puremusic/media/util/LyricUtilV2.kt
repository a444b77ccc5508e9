package com.caij.puremusic.media.util

import com.caij.puremusic.media.compose.feature.vip.c
import com.caij.puremusic.model.r

/** Reads a song's lyrics through the loader and parses them into timed lines (lrc or vtt). */
class LyricUtilV2(private val loader: d, private val vipController: c, private val hasFullVip: () -> Boolean) {

    /** What finds a song's lyrics (LyricProvider). */
    interface d {
        suspend fun getLyricLocalType(song: r): b?

        suspend fun getEmbeddedSyncedLyrics(data: String): String?
    }

    /** Lyrics found: the text, where from ("file", "embedded") and format ("lrc", "vtt"). */
    class b(val content: String, val source: String, val format: String)

    data class Line(val timeMs: Long, val text: String)

    /** The song's lines in time order; empty when it has no lyrics. */
    suspend fun lines(song: r): List<Line> {
        val lyric = loader.getLyricLocalType(song) ?: return emptyList()
        return if (lyric.format == "vtt") vtt(lyric.content) else lrc(lyric.content)
    }

    companion object {
        @Volatile
        private var instance: LyricUtilV2? = null

        fun d(): LyricUtilV2? = instance

        fun a(x: LyricUtilV2) {
            instance = x
        }

        private val lrcTag = Regex("""\[(\d+):(\d+(?:[.:]\d+)?)]""")
        private val vttTime = Regex("""(?:(\d+):)?(\d+):(\d+)\.(\d+)""")

        /** [mm:ss.xx] tags, several per line; [offset:ms] moves lines earlier; no tags at all: each line at 0. */
        private fun lrc(text: String): List<Line> {
            val rows = text.lines()
            val offset = rows.firstNotNullOfOrNull { Regex("""\[offset:\s*([+-]?\d+)]""").find(it) }
                ?.groupValues?.get(1)?.toLong() ?: 0L
            val timed = rows.flatMap { row ->
                val tags = lrcTag.findAll(row).toList()
                val words = row.substring(tags.lastOrNull()?.range?.last?.plus(1) ?: 0).trim()
                tags.map { t ->
                    val ms = t.groupValues[1].toLong() * 60000 +
                        (t.groupValues[2].replace(':', '.').toDouble() * 1000).toLong()
                    Line(maxOf(0L, ms - offset), words)
                }
            }
            if (timed.isEmpty()) return rows.filter { it.isNotBlank() }.map { Line(0, it.trim()) }
            return timed.sortedBy { it.timeMs }
        }

        /** WEBVTT cues: a time line ("start --> end") and its text lines, joined with "\n". */
        private fun vtt(text: String): List<Line> =
            text.replace("\r\n", "\n").split(Regex("""\n\s*\n""")).mapNotNull { block ->
                val rows = block.trim('\n').lines()
                val at = rows.indexOfFirst { "-->" in it }
                val m = if (at < 0) null else vttTime.find(rows[at].substringBefore("-->"))
                m?.let {
                    val (h, min, s, frac) = it.destructured
                    val ms = ((h.ifEmpty { "0" }.toLong() * 60 + min.toLong()) * 60 + s.toLong()) * 1000 +
                        frac.padEnd(3, '0').take(3).toLong()
                    Line(ms, rows.drop(at + 1).joinToString("\n").trim())
                }
            }.sortedBy { it.timeMs }
    }
}
