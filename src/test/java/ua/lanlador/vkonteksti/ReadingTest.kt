/*
 * Tests the reading screens: lesson tabs and the day chosen, how a day page is rendered, and how
 * comments and highlights sent through the page's JavaScript bridge are stored per day and given
 * back to the page. `openMain` starts MainActivity with quarter 2026-04 downloaded and keeps its
 * controller. `choose` taps a drawer item and waits for a new fragment. `load` completes a page
 * and waits for its progress bar to hide. JsLog, installed by the @Config on ReadingTest, records
 * every script the page is asked to run.
 */
package ua.lanlador.vkonteksti

import android.content.Intent
import android.util.Base64
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.reading.LessonFragment
import app.repository.AppRepository
import app.repository.Settings
import com.google.android.material.tabs.TabLayout
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import reading.ReadingFragment
import ua.lanlador.vkonteksti.data.TextProperties
import ua.lanlador.vkonteksti.ReadingScreen.JsLog
import ua.lanlador.vkonteksti.ReadingScreen.b64
import ua.lanlador.vkonteksti.ReadingScreen.bridge
import ua.lanlador.vkonteksti.ReadingScreen.choose
import ua.lanlador.vkonteksti.ReadingScreen.load
import ua.lanlador.vkonteksti.ReadingScreen.openMain
import ua.lanlador.vkonteksti.ReadingScreen.repo
import ua.lanlador.vkonteksti.lessonview.ReadingWebView
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset

/** The reading screens as the app opens them (shared with BibleDialogTest). */
object ReadingScreen {
    fun repo() = GlobalContext.get().get<AppRepository>()

    /** MainActivity as the splash starts it, with the sample quarter downloaded. */
    fun openMain(): MainActivity {
        TestSupport.startServer()
        // The returned quarter key is used to look up the stored Textbook passed as QUARTER_ARG.
        val quarter = runBlocking { repo().downloadTextbook("2026-04") }
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("QUARTER_ARG", repo().getTextbook(quarter))
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    /** The controller of the last [openMain], to turn the screen. */
    lateinit var controller: ActivityController<MainActivity>

    /** Taps a drawer item; the fragment it shows. */
    fun MainActivity.choose(item: Long): Fragment {
        // The old fragment is kept so that the wait only ends on a different instance whose view
        // exists, not on the one already shown.
        val old = supportFragmentManager.findFragmentById(R.id.main_container)
        findViewById<MaterialDrawerSliderView>(R.id.slider).setSelection(item)
        var f: Fragment? = null
        TestSupport.waitUntil { f = supportFragmentManager.findFragmentById(R.id.main_container); f !== old && f?.view != null }
        return f!!
    }

    /** The page's web view once the day is rendered and its user data given to the page. */
    fun LessonFragment.load(): WebView {
        val web = requireView().findViewById<WebView>(R.id.readerBook)
        val shadow = Shadow.extract<ShadowWebView>(web)
        TestSupport.waitUntil { shadow.lastLoadDataWithBaseURL != null }
        // Robolectric does not finish pages by itself, so the test calls the client's
        // onPageFinished with the last base URL. The wait after it ends once the fragment hides
        // its progress bar.
        shadow.webViewClient.onPageFinished(web, shadow.lastLoadDataWithBaseURL.baseUrl)
        TestSupport.waitUntil { requireView().findViewById<View>(R.id.readerProgressBar).visibility == View.GONE }
        return web
    }

    /**
     * Returns the object the page registered under "VkReader", cast to the reader's Bridge.
     */
    fun WebView.bridge() =
        Shadow.extract<ShadowWebView>(this).getJavascriptInterface("VkReader") as ReadingWebView.Bridge

    fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)

    @Implements(WebView::class)
    class JsLog : ShadowWebView() {
        val calls = mutableListOf<String>()

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            calls += script
            // Calls super, so recording does not change how the shadow handles the script.
            super.evaluateJavascript(script, callback)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JsLog::class])
class ReadingTest {
    @After
    fun tearDown() = TestSupport.reset()

    private fun ReadingFragment.pager() = requireView().findViewById<ViewPager2>(R.id.layoutTabsFrgmtViewPager)

    private fun ReadingFragment.page(i: Int): LessonFragment {
        TestSupport.waitUntil { pager().adapter != null }
        // Jumps without animation, then waits for the child fragment tagged "f$i", the tag
        // ViewPager2's fragment adapter gives the page at that position.
        pager().setCurrentItem(i, false)
        var f: LessonFragment? = null
        TestSupport.waitUntil { f = childFragmentManager.findFragmentByTag("f$i") as LessonFragment?; f?.view != null }
        return f!!
    }

    @Test
    fun lessonTabsWithStoryAndWithout() {
        val main = openMain()
        val today = LocalDate.now()
        // Lesson 1 has 8 tabs, the last being the story tab. Lesson 3 has 7 tabs and ends with a
        // plain titled tab instead.
        for ((lesson, count, last) in listOf(Triple(1, 8, main.getString(R.string.reading_story_tab)),
                Triple(3, 7, "Для подальшого вивчення"))) {
            val f = main.choose(lesson.toLong()) as ReadingFragment
            val tabs = f.requireView().findViewById<TabLayout>(R.id.layoutTabsFrgmtTabs)
            TestSupport.waitUntil { tabs.tabCount > 0 }
            assertEquals(count, tabs.tabCount)
            assertEquals(last, tabs.getTabAt(count - 1)!!.text)
            // today's day in a current lesson, else the first
            val days = repo().getTextbook("2026-04")!!.lessons[lesson - 1].days
            // indexOfFirst gives -1 when today is not in the lesson, and coerceAtLeast(0) turns
            // that into the first tab.
            assertEquals(days.indexOfFirst { it.date == today }.coerceAtLeast(0), f.pager().currentItem)
        }
        // a missing day file: the error, and the content check due again
        val settings = GlobalContext.get().get<Settings>()
        settings.clear()
        // Settings are cleared first, so the check that `isSyncEnabled` is true again shows that
        // the failed load set it.
        File(repo().getQuarterFile("2026-04").parentFile, "2026-12-14.html").delete()
        main.choose(2)
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.ss_error_load) }
        assertTrue(settings.isSyncEnabled())
    }

    @Test
    fun dayPageHoldsTitleDateTextAndTheme() {
        GlobalContext.get().get<Settings>().run {
            setTheme(TextProperties.Theme.SEPIA); setFont(TextProperties.Font.PT_SERIF); setFontSize(130)
        }
        val lesson = openMain().choose(1) as ReadingFragment
        val web = lesson.page(0).load()
        val loaded = Shadow.extract<ShadowWebView>(web).lastLoadDataWithBaseURL
        // Relative links such as reader.js resolve against the app's web assets.
        assertEquals("file:///android_asset/web/", loaded.baseUrl)
        // Each part is checked: the day's title, its Ukrainian date, wrapper classes from the
        // sepia theme and PT Serif font, a verse link, and the reader script.
        for (part in listOf("<h1>Початок усього</h1>", "субота, 5 грудня", "class=\"ss-wrapper-sepia ss-wrapper-pt-serif\"",
                "Прочитайте <a class=\"verse\" data-verse=\"Бут. 1:1-5\">", "reader.js"))
            assertTrue(part, loaded.data.contains(part))
        // A font size of 130 becomes a textZoom of 130.
        assertEquals(130, web.settings.textZoom)
        // the story day: story template, its own text
        val story = Shadow.extract<ShadowWebView>(lesson.page(7).load()).lastLoadDataWithBaseURL.data
        assertTrue(story.contains("Місіонерська історія до уроку 1") && story.contains(", 11 грудня"))
        assertFalse(story.contains("<h1>"))
    }

    @Test
    fun commentsAndHighlightsKeptPerDay() {
        val main = openMain()
        // Day keys are UTC midnight in epoch milliseconds. The first day, 2026-12-05, gives `key`.
        val key = LocalDate.of(2026, 12, 5).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        fun comments(k: Long) = runBlocking { repo().getComments(k).map { it.comment } }
        fun highlight(k: Long) = runBlocking { repo().getHighlight(k)?.highlight }
        // This is the plain form the repository stores. The bridge receives it Base64 encoded.
        val hl = "type:textContent|0\$5\$1\$hl-yellow\$"
        fun day() = (main.choose(1) as ReadingFragment).page(0).load()
        fun intro() = (main.choose(100) as LessonFragment).load()

        val bridge = day().bridge()
        bridge.onComment("input-0", "Моя думка")
        TestSupport.waitUntil { comments(key) == listOf("Моя думка") }
        // A second comment on the same input id replaces the first, and the highlight is stored
        // decoded.
        bridge.run { onComment("input-0", "Інша думка"); onHighlights(b64(hl)) }
        TestSupport.waitUntil { comments(key) == listOf("Інша думка") && highlight(key) == hl }
        // the intro shares the first day's date
        intro().bridge().onComment("input-0", "Вступ")
        // The intro is stored under key + 1, so its comments never mix with the first day's.
        TestSupport.waitUntil { comments(key + 1) == listOf("Вступ") }
        assertEquals(listOf("Інша думка"), comments(key))

        val again = day()
        val calls = Shadow.extract<JsLog>(again).calls
        // Opening the day again sends its stored highlight and comment to the page through
        // scripts.
        assertTrue(calls.toString(), calls.any { it.startsWith("reader.setHighlights(") && it.contains("0\$5\$1\$hl-yellow") })
        assertTrue(calls.any { it.startsWith("reader.setComments(") && it.contains("Інша думка") && !it.contains("Вступ") })
        val introCalls = Shadow.extract<JsLog>(intro()).calls
        assertTrue(introCalls.any { it.startsWith("reader.setComments(") && it.contains("Вступ") })
        // The intro gets its comments but no highlights call.
        assertFalse(introCalls.any { it.startsWith("reader.setHighlights(") })

        // blank comment, bare type prefix: removed
        day().bridge().run { onComment("input-0", "  "); onHighlights(b64("type:textContent")) }
        // The blank comment deletes the day's comment row, and the bare type prefix deletes its
        // highlight. The intro's comment is left alone.
        TestSupport.waitUntil { comments(key).isEmpty() && highlight(key) == null }
        assertEquals(listOf("Вступ"), comments(key + 1))

        // away and back to the intro: its page is made again and given its data once
        val back = main.choose(100) as LessonFragment
        main.choose(103)
        main.onBackPressed()
        TestSupport.waitUntil { back.view != null }
        val backCalls = Shadow.extract<JsLog>(back.load()).calls
        // The page made again is given its comments exactly once, not once per lifecycle pass.
        assertEquals(1, backCalls.count { it.startsWith("reader.setComments(") })
    }
}
