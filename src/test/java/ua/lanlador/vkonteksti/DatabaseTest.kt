/*
 * Builds old-schema copies of the app database at a chosen version with raw SQLite. It then opens
 * the database through VkontekstiDb so that its migrations run, and checks the rows and files they
 * leave. `old` writes the same file name that `open` loads, so it must run first. A test that
 * skips `old` gets a newly created database.
 */
package ua.lanlador.vkonteksti

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ua.lanlador.vkonteksti.db.VkontekstiDb
import ua.lanlador.vkonteksti.db.entities.Bible
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = TestSupport.reset()

    /**
     * Base64 with NO_WRAP, so the encoded value has no line breaks and fits inline in an SQL
     * literal.
     */
    private fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)

    /**
     * Creates vkonteksti.sqlite3 under the database path and runs the statements in order. It
     * stamps the file's user version, which Room reads on open to pick the migrations to run, then
     * closes the file so the app can open it.
     */
    private fun old(version: Int, vararg sql: String) {
        // The databases folder may not exist yet in a new app sandbox.
        val path = ctx.getDatabasePath("vkonteksti.sqlite3").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(path, null).apply {
            sql.forEach { execSQL(it) }
            this.version = version
            close()
        }
    }

    /**
     * Gets the companion through its public static `Companion` field via reflection, then asks it
     * for the app database.
     */
    private fun open() = (VkontekstiDb::class.java.getField("Companion").get(null) as VkontekstiDb.Companion)
        .getDatabase(ctx)

    @Test
    fun version3ReachesVersion7WithRowsMigrated() {
        // In version 3, each date has one encoded text for highlights and one for comments.
        // Comment row 10 holds a three-entry JSON array whose middle entry is empty.
        old(3,
            "CREATE TABLE bibles(name TEXT PRIMARY KEY, file TEXT, description TEXT, version INTEGER)",
            "CREATE TABLE comments(date INTEGER PRIMARY KEY, comment TEXT)",
            "CREATE TABLE highlights(date INTEGER PRIMARY KEY, highlight TEXT)",
            "INSERT INTO bibles VALUES('KJV', 'KJV.SQLite3', 'King James', 2)",
            "INSERT INTO highlights VALUES(1, '${b64("type:textContent|5\$9\$1\$hl\$")}')",
            "INSERT INTO highlights VALUES(2, 'dHlwZTp0ZXh0Q29udGVudA==')",
            "INSERT INTO highlights VALUES(3, 'QQ=Q')",
            "INSERT INTO comments VALUES(10, '${b64("[\"перший\",\"\",\"третій\"]")}')",
            "INSERT INTO comments VALUES(11, '${b64("[\"\"]")}')",
            "INSERT INTO comments VALUES(12, '')")
        val db = open()
        // One open carries the file from version 3 through every step to version 7.
        assertEquals(7, db.openHelper.readableDatabase.version)
        runBlocking {
            // Highlight row 1 comes back decoded to its plain text.
            assertEquals("type:textContent|5\$9\$1\$hl\$", db.highlightDao.getHighlight(1)!!.highlight)
            // Highlight row 2 does not survive the migration.
            assertNull(db.highlightDao.getHighlight(2))
            // Highlight row 3 keeps its stored text unchanged.
            assertEquals("QQ=Q", db.highlightDao.getHighlight(3)!!.highlight)
            // Each non-blank array entry becomes its own row with id input-<index>. For ["перший",
            // "", "третій"], index 1 is skipped, leaving input-0 and input-2.
            assertEquals(listOf("input-0" to "перший", "input-2" to "третій"),
                db.commentDao.getCommentsByDate(10).map { it.inputId to it.comment }.sortedBy { it.first })
            // Neither an array holding one empty string nor an empty value yields any row.
            assertTrue(db.commentDao.getCommentsByDate(11).isEmpty())
            assertTrue(db.commentDao.getCommentsByDate(12).isEmpty())
            // 3->4 empties bibles; no UBIO row, as it is only added on create
            assertTrue(db.bibleDao.getAllBibles().isEmpty())
        }
    }

    @Test
    fun version6MovesDownloadedBibleFilesIntoFolders() {
        val dir = File(ctx.filesDir, "bible").apply { mkdirs() }
        File(dir, "KJV.SQLite3").writeText("kjv")
        // At version 6, UBIO is stored with a bare file name, KJV is downloaded with its file
        // directly under bible/, and RST is marked not downloaded.
        old(6,
            "CREATE TABLE bibles(name TEXT NOT NULL PRIMARY KEY, file TEXT NOT NULL, description TEXT NOT NULL, version INTEGER NOT NULL, downloaded INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE comments(date INTEGER NOT NULL, input_id TEXT NOT NULL, comment TEXT NOT NULL, PRIMARY KEY (date, input_id))",
            "CREATE TABLE highlights(date INTEGER NOT NULL PRIMARY KEY, highlight TEXT NOT NULL)",
            "INSERT INTO bibles VALUES('UBIO', 'UBIO.SQLite3', 'u', 5, 1)",
            "INSERT INTO bibles VALUES('KJV', '$dir/KJV.SQLite3', 'k', 2, 1)",
            "INSERT INTO bibles VALUES('RST', '$dir/RST.SQLite3', 'r', 1, 0)")
        val bibles = runBlocking { open().bibleDao.getAllBibles() }.associate { it.name to it.file }
        // Only KJV's path gains its own folder. RST's path and UBIO's bare name stay as they were.
        assertEquals(mapOf("KJV" to "$dir/KJV/KJV.SQLite3", "RST" to "$dir/RST.SQLite3", "UBIO" to "UBIO.SQLite3"), bibles)
        assertEquals("kjv", File(dir, "KJV/KJV.SQLite3").readText())
        // The file is moved, not copied, so nothing remains at the old place.
        assertTrue(!File(dir, "KJV.SQLite3").exists())
    }

    /**
     * With no old file, a newly created database already lists UBIO as downloaded, with UBIO_FILE
     * and version 5.
     */
    @Test
    fun newDatabaseHoldsUbio() {
        val bibles = runBlocking { open().bibleDao.getDownloadedBibles() }
        assertEquals(listOf(Bible.UBIO_BIBLE), bibles)
        assertEquals(Bible.UBIO_FILE to 5, bibles[0].file to bibles[0].version)
    }
}
