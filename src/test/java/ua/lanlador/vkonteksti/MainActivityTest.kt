/*
 * Runs MainActivity with a textbook downloaded from the test server. It checks the drawer, the
 * video menu item and back handling, then the settings dialog's text size and theme, and the flow
 * that offers and opens the following quarter. `download` fetches "latest" and reads it back from
 * the repository. `start` launches the activity with the textbook in QUARTER_ARG. `nextStarted`
 * waits for the next intent the app starts. The server must be started before `download`, and
 * tear-down stops it before resetting.
 */
package ua.lanlador.vkonteksti

import about.AboutFragment
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.repository.AppRepository
import app.repository.Settings
import app.textbook.TextbookStorage
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import reading.ReadingFragment
import settings.SettingsDialogFragment
import settings.StateDialogFragment
import ua.lanlador.vkonteksti.TestSupport.koin
import ua.lanlador.vkonteksti.TestSupport.waitUntil
import ua.lanlador.vkonteksti.data.TextProperties
import ua.lanlador.vkonteksti.repo.api.entities.Textbook
import ua.lanlador.vkonteksti.splash.SplashActivity
import java.io.File
import java.time.LocalDate
import java.time.temporal.ChronoUnit.DAYS

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun tearDown() {
        TestSupport.stopServer()
        TestSupport.reset()
    }

    private fun download(): Textbook {
        val repo = koin<AppRepository>()
        // downloadTextbook returns the quarter key, which is then used to read the stored Textbook
        // back.
        return repo.getTextbook(runBlocking { repo.downloadTextbook("latest") })!!
    }

    private fun start(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun start(tb: Textbook) =
        start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("QUARTER_ARG", tb))

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // Robolectric removes an intent from its queue when it is read, so the first non-null one
        // is kept in `next`.
        waitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next!!
    }

    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.main_container)

    @Test
    fun drawerOpensCurrentLessonAndBackAsksTwiceBeforeLeaving() {
        TestSupport.startServer()
        val tb = download()
        val main = start(tb)
        val slider = main.findViewById<MaterialDrawerSliderView>(R.id.slider)
        // Dividers have no meaningful id, so they are compared as 0.
        val ids = slider.itemAdapter.adapterItems.map { if (it is DividerDrawerItem) 0L else it.identifier }
        // The expected order is item 100, then each lesson's number, then a divider, then 101, 102
        // and 103.
        assertEquals(listOf(100L) + tb.lessons.map { it.num.toLong() } + listOf(0L, 101L, 102L, 103L), ids)
        val today = LocalDate.now()
        // The expected lesson is the one whose first to last day covers today, otherwise lesson
        // one.
        val lesson = tb.lessons.firstOrNull { today in it.days.first().date..it.days.last().date } ?: tb.lessons[0]
        fun selected() = slider.selectExtension.selectedItems.single().identifier
        waitUntil { shown(main) is ReadingFragment }
        assertEquals(lesson.num, shown(main)!!.requireArguments().getInt("ARG_LESSON_NUM"))
        assertEquals(lesson.num.toLong(), selected())

        shadowOf(main).clickMenuItem(R.id.main_menu_next_video)
        // With no video URL, a toast says it is not available. Otherwise an activity is started
        // with the URL as its data.
        if (lesson.videoUrl.isEmpty()) assertEquals(main.getString(R.string.not_available), ShadowToast.getTextOfLatestToast())
        else assertEquals(lesson.videoUrl, nextStarted().dataString)

        slider.setSelection(103L)
        waitUntil { shown(main) is AboutFragment }
        assertEquals(main.getString(R.string.about_version, "0.1"), shown(main)!!.requireView().findViewById<TextView>(R.id.about_version).text.toString())
        // About is pushed onto the back stack, which gives the single entry.
        assertEquals(1, main.supportFragmentManager.backStackEntryCount)
        val drawer = slider.drawerLayout!!
        drawer.openDrawer(slider, false)
        main.onBackPressed()
        // Idling the main looper lets any pending transaction run, so the asserts below show that
        // the open drawer took the back press and no fragment was popped.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(main) is AboutFragment)
        assertEquals(1, main.supportFragmentManager.backStackEntryCount)
        drawer.closeDrawer(slider, false)
        // With the drawer closed, back pops About, and the lesson's drawer item is selected again.
        main.onBackPressed()
        waitUntil { shown(main) is ReadingFragment }
        assertEquals(lesson.num.toLong(), selected())

        main.onBackPressed()
        // At the root, the first back only shows the exit toast. The second one finishes the
        // activity.
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun textSizeReloadsOpenLessonAndThemeRestartsActivity() {
        TestSupport.startServer()
        val main = start(download())
        var page: WebView? = null
        // Polls until the ReadingFragment is added and one of its child pages has a readerBook
        // WebView that has loaded its HTML.
        waitUntil {
            page = shown(main)?.takeIf { it.isAdded }?.childFragmentManager?.fragments
                ?.firstNotNullOfOrNull { it.view?.findViewById<WebView>(R.id.readerBook) }
            page != null && shadowOf(page).lastLoadDataWithBaseURL != null
        }
        assertEquals(100, page!!.settings.textZoom)
        shadowOf(main).clickMenuItem(R.id.main_menu_show_settings)
        waitUntil { main.supportFragmentManager.findFragmentByTag(SettingsDialogFragment.TAG) != null }
        val dialog = (main.supportFragmentManager.findFragmentByTag(SettingsDialogFragment.TAG) as DialogFragment).requireDialog()
        val bar = dialog.findViewById<SeekBar>(R.id.settings_text_size)
        // The bar's progress is offset by MIN_SCALE, so this progress means a text size of 150.
        bar.progress = 150 - TextProperties.MIN_SCALE
        // The new size is applied when tracking stops, which the test triggers itself.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        // The page already open picks up the new zoom without being reopened.
        waitUntil { page!!.settings.textZoom == 150 }
        val settings = koin<Settings>()
        assertEquals(150, settings.getTextProperties().size)

        dialog.findViewById<RadioButton>(R.id.settings_theme_dark).performClick()
        assertEquals(TextProperties.Theme.DARK, settings.getTextProperties().theme)
        // Choosing the dark theme stores it and finishes the activity.
        assertTrue(main.isFinishing)
        val again = start(nextStarted())
        // The relaunch intent, started again, uses AppTheme_Dark.
        assertEquals(R.style.AppTheme_Dark, shadowOf(again).callGetThemeResId())
    }

    private val date = Regex("""\d{4}-\d{2}-\d{2}""")

    /** Moves a served quarter's dates (metadata and day file names) by [days]. */
    private fun shift(dir: File, days: Long) {
        val move = { s: String -> date.replace(s) { LocalDate.parse(it.value).plusDays(days).toString() } }
        val meta = File(dir, "metadata.json")
        meta.writeText(move(meta.readText()))
        // Content is renamed away first, because shifted names could clash with unshifted ones in
        // the same folder, and copyTo refuses to overwrite.
        val old = File(dir, "old")
        File(dir, "content").renameTo(old)
        old.listFiles()!!.forEach { it.copyTo(File(dir, "content/" + move(it.name))) }
        old.deleteRecursively()
    }

    @Test
    fun newerContentIsDownloadedAndFollowingQuarterOfferedAndOpened() {
        TestSupport.startServer()
        val current = File(TestSupport.content, "ssh/2026-04")
        // the sample quarter (2026-12-05..25) ends yesterday: no longer current
        shift(current, DAYS.between(LocalDate.parse("2026-12-25"), LocalDate.now().minusDays(1)))
        // The download happens before the quarter is changed on the server, so the stored copy is
        // the shifted current quarter.
        val tb = download()
        val next = File(TestSupport.content, "ssh/2026-05")
        current.copyRecursively(next)
        // The sample runs from the 5th to the 25th, so shifting by 21 puts the next quarter's
        // first day, the 26th, right after the current quarter's last day.
        shift(next, 21)
        File(next, "metadata.json").let { it.writeText(it.readText().replace("\"2026-04\"", "\"2026-05\"")) }
        // The served current quarter gets an updatedAt one hour later than the downloaded one, so
        // the app sees newer content.
        File(current, "metadata.json").let {
            it.writeText(it.readText().replace(Regex("\"updatedAt\": \"[^\"]+\""), "\"updatedAt\": \"${tb.updatedAt.plusHours(1)}\""))
        }

        val main = start(tb)
        val settings = koin<Settings>()
        // The app stores the newer content, with a later updatedAt, and turns sync off once done.
        waitUntil { koin<TextbookStorage>().loadTextbook("2026-04")!!.updatedAt.isAfter(tb.updatedAt) && !settings.isSyncEnabled() }
        waitUntil { main.supportFragmentManager.findFragmentByTag(StateDialogFragment.TAG) != null }
        val dialog = (main.supportFragmentManager.findFragmentByTag(StateDialogFragment.TAG) as DialogFragment).requireDialog() as AlertDialog
        // The dialog names the following quarter 2026-05. Accepting it stores that quarter and
        // restarts through SplashActivity.
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("2026-05"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { settings.getQuarter() == "2026-05" }
        val splash = nextStarted()
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        Robolectric.buildActivity(SplashActivity::class.java, splash).setup()
        // SplashActivity then starts MainActivity with the 2026-05 textbook.
        assertEquals("2026-05", nextStarted().getParcelableExtra<Textbook>("QUARTER_ARG")!!.quarter)
    }
}
