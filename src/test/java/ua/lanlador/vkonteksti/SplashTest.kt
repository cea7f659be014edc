/*
 * Robolectric tests of the launch screen against the local content server. Each test builds
 * SplashActivity, then calls openedQuarter, which pumps the main looper until the splash starts an
 * activity, checks that it is MainActivity and returns the Textbook in its "QUARTER_ARG" extra.
 * The tests cover a first download, an error that a tap retries, and a quarter kept in Settings
 * that is fetched by name and later read from storage. tearDown stops the server and drops Koin
 * and the databases between tests.
 */
package ua.lanlador.vkonteksti

import android.content.Intent
import android.widget.TextView
import app.repository.Settings
import app.textbook.TextbookStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ua.lanlador.vkonteksti.TestSupport.koin
import ua.lanlador.vkonteksti.TestSupport.waitUntil
import ua.lanlador.vkonteksti.repo.api.entities.Textbook
import ua.lanlador.vkonteksti.splash.SplashActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @After
    fun tearDown() {
        TestSupport.stopServer()
        TestSupport.reset()
    }

    private fun openedQuarter(): Textbook {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // nextStartedActivity takes the intent off Robolectric's queue, so a second call waits for
        // a new start. waitUntil fails after its 15 s default if no activity is started.
        waitUntil { next = app.nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        return next!!.getParcelableExtra("QUARTER_ARG")!!
    }

    @Test
    fun firstStartDownloadsLatestQuarterStoresAndOpensIt() {
        TestSupport.startServer()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val quarter = openedQuarter()
        assertTrue(splash.isFinishing)
        assertEquals("2026-04", quarter.quarter)
        val storage = koin<TextbookStorage>()
        assertEquals(quarter, storage.loadTextbook("2026-04"))
        assertTrue(storage.getCoverFile("2026-04").length() > 0 && storage.hasIntro("2026-04"))
        val days = quarter.lessons.flatMap { it.days }
        assertEquals(21, days.size)
        assertTrue(storage.areLessonsPresent("2026-04", days))
        // The stored lesson must read the same as the file the server sent from the test content
        // folder.
        val served = File(TestSupport.content, "ssh/2026-04/content/${days[0].date}.html").readText()
        assertEquals(served, storage.readLessonText("2026-04", days[0]))
        assertEquals("2026-04", koin<Settings>().getQuarter())
    }

    @Test
    fun loadingErrorShowsAndTapRetries() {
        // No server is running here, so the first load fails and the error text appears.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val message = splash.findViewById<TextView>(R.id.loaderMessage)
        val error = splash.getString(R.string.loading_error_text)
        waitUntil { message.text == error }
        TestSupport.startServer()
        message.performClick()
        assertEquals("2026-04", openedQuarter().quarter)
    }

    @Test
    fun storedQuarterIsDownloadedByNameThenOpenedFromStorage() {
        TestSupport.startServer()
        val older = File(TestSupport.content, "ssh/2026-03")
        // Copies the sample quarter into a folder with an older name and renames the quarter in
        // its metadata, so the newest folder stays the original one.
        File(TestSupport.content, "ssh/2026-04").copyRecursively(older)
        val meta = File(older, "metadata.json")
        meta.writeText(meta.readText().replace("\"2026-04\"", "\"2026-03\""))
        koin<Settings>().setCurrentQuarter("2026-03")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals("2026-03", openedQuarter().quarter)
        // The newest quarter was never fetched, which shows the splash asked for the stored name
        // rather than the latest.
        assertEquals(null, koin<TextbookStorage>().loadTextbook("2026-04"))
        // With the server down, this second start can only open the quarter from storage.
        TestSupport.stopServer()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals("2026-03", openedQuarter().quarter)
    }
}
