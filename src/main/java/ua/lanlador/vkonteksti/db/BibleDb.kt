/*
 * Keeps at most one Room database open across the app, keyed by the translation's file:
 * getInstance reuses or replaces it, and close releases it. Both are synchronized on the
 * companion, so instance and openFile always change together.
 */
package ua.lanlador.vkonteksti.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import ua.lanlador.vkonteksti.db.entities.Bible
import va.VerseDao

/**
 * The database of one Bible translation (its books and verses), opened read-only in use.
 * One is open at a time; BibleDb_Impl is the implementation Room finds by name.
 */
abstract class BibleDb : RoomDatabase() {
    abstract val bibleDao: VerseDao

    companion object {
        private var instance: BibleDb? = null
        private var openFile: String? = null

        /**
         * The database of [bible]: UBIO comes from the app's asset UBIO.SQLite3, any other
         * from its downloaded file (Bible.file, a path under the app's bible/<name>/ folder).
         * The one already open is returned when it is that translation's file, else it is closed.
         */
        @Synchronized
        fun getInstance(context: Context, bible: Bible): BibleDb {
            // Asking twice for the same file returns the same object. Asking for another file
            // closes the first, so a caller must not keep using a database obtained earlier.
            instance?.let {
                if (openFile == bible.file) return it
                it.close()
            }
            val builder = Room.databaseBuilder(context.applicationContext, BibleDb::class.java, bible.file)
                // No write-ahead log beside these files
                .setJournalMode(JournalMode.TRUNCATE)
            if (bible == Bible.UBIO_BIBLE) {
                // Room copies the asset into place only when no database file of that name exists
                // yet.
                builder.createFromAsset(Bible.UBIO_FILE)
            }
            return builder.build().also {
                instance = it
                openFile = bible.file
            }
        }

        /** Closes the open database, if any. */
        @Synchronized
        fun close() {
            instance?.close()
            instance = null
            openFile = null
        }
    }
}
