/*
 * Keeps the library in a SQLite file, music.db in the app folder, behind one lazily created
 * instance. The constructor opens a single JDBC connection and creates the songs table if it is
 * missing. songs and add are synchronized, so only one thread at a time uses that shared
 * connection.
 */
package com.caij.puremusic.util

import com.caij.puremusic.media.util.i
import java.io.File
import java.sql.Connection
import org.sqlite.SQLiteDataSource
import com.caij.puremusic.model.r as Song

/** The music database: one songs table in a sqlite file under the app's folder. */
class r private constructor(file: File) {
    private val db: Connection

    init {
        file.parentFile.mkdirs()
        db = SQLiteDataSource().apply { url = "jdbc:sqlite:${file.path}" }.connection
        db.createStatement().use {
            it.execute(
                "CREATE TABLE IF NOT EXISTS songs (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL," +
                    " artist TEXT NOT NULL, album TEXT NOT NULL, path TEXT NOT NULL UNIQUE)"
            )
        }
    }

    @Synchronized
    fun songs(): List<Song> = db.createStatement().use { st ->
        st.executeQuery("SELECT id, title, artist, album, path FROM songs ORDER BY title, id").use { rs ->
            buildList {
                // Columns are read by the SELECT's order, so the title-then-id ordering gives a
                // stable queue even for equal titles.
                while (rs.next()) add(Song(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)))
            }
        }
    }

    /** Stores the songs; a path already there is kept as it is. */
    @Synchronized
    fun add(songs: List<Song>) {
        // The path is UNIQUE, so a song already stored is skipped; the given id is never written,
        // and SQLite assigns it.
        db.prepareStatement("INSERT OR IGNORE INTO songs (title, artist, album, path) VALUES (?, ?, ?, ?)").use { st ->
            for (s in songs) {
                st.setString(1, s.title)
                st.setString(2, s.artist)
                st.setString(3, s.album)
                st.setString(4, s.path)
                st.addBatch()
            }
            st.executeBatch()
        }
    }

    companion object {
        /**
         * The file and table are made on the first a() call.
         */
        private val instance by lazy { r(File(i.home(), "music.db")) }

        fun a(): r = instance
    }
}
