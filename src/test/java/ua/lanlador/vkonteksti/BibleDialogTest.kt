/*
 * Robolectric tests of Bible references. The first sends verse references through the lesson
 * page's bridge and checks the dialog's page, its translation list, its back arrow, an unknown
 * book and recreation. The second checks BibleReference.fromString on several forms.
 * TestSupport.waitUntil polls until each asynchronous step shows its effect.
 */
package ua.lanlador.vkonteksti

import android.graphics.Color
import android.webkit.WebView
import android.widget.Spinner
import app.reading.LessonFragment
import app.repository.Settings
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import dorvilor.BibleFragment
import evlavia.BibleListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import ua.lanlador.vkonteksti.ReadingScreen.b64
import ua.lanlador.vkonteksti.ReadingScreen.bridge
import ua.lanlador.vkonteksti.ReadingScreen.choose
import ua.lanlador.vkonteksti.ReadingScreen.load
import ua.lanlador.vkonteksti.ReadingScreen.openMain
import ua.lanlador.vkonteksti.data.BibleReference

@RunWith(RobolectricTestRunner::class)
class BibleDialogTest {
    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun verseLinkOpensVersesOrNotFound() {
        val settings = GlobalContext.get().get<Settings>()
        // A stored translation that is not downloaded sets up the switch to UBIO asserted below.
        settings.setActiveBible("KJV") // not downloaded
        val main = openMain()
        val page = (main.choose(100) as LessonFragment).load()
        // the intro's text-size icon in the toolbar icons' colour
        assertEquals(Color.WHITE, (shadowOf(main).optionsMenu.findItem(R.id.action_options).icon as IconicsDrawable).color)
        val fm = main.supportFragmentManager
        // Sends a reference as the page would, waits for the dialog's view and then for its web
        // view's loadDataWithBaseURL, and returns the dialog with the loaded HTML.
        fun open(ref: String): Pair<BibleFragment, String> {
            page.bridge().onVerse(b64(ref))
            var d: BibleFragment? = null
            TestSupport.waitUntil { d = fm.findFragmentByTag(BibleFragment.getTag()) as BibleFragment?; d?.view != null }
            val web = Shadow.extract<ShadowWebView>(d!!.requireView().findViewById<WebView>(R.id.layoutReaderContentWi))
            TestSupport.waitUntil { web.lastLoadDataWithBaseURL != null }
            return d!! to web.lastLoadDataWithBaseURL.data
        }

        // The reference mixes a no-break space, an en dash and, after the semicolon, a part that
        // has only a chapter.
        val (dialog, html) = open("Ін.\u00A03:16\u201318; 4")
        // The first and fourth strings have the heading form checked in referenceParsing: book
        // name, three spaces, reference. The < after 4 makes the heading match end at the chapter
        // number.
        for (part in listOf("Від Івана   3:16-18", "Бо Бог так полюбив світ", "Хто вірує в Нього",
                "Від Івана   4<", "Коли Господь довідався", "через Самарію"))
            assertTrue(part, html.contains(part))
        assertFalse(html.contains("Никодим"))
        // the stored translation is not downloaded: UBIO first and stored, then "load more"
        val spinner = dialog.requireView().findViewById<Spinner>(R.id.readerTabSpinner)
        assertEquals(listOf("UBIO", main.getString(R.string.load_more)),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        // The stored name has moved to UBIO, away from the one set at the start.
        assertEquals("UBIO", settings.getBibleName())
        // the back arrow shows its icon and closes the dialog
        val arrow = dialog.requireView().findViewById<IconicsImageView>(R.id.readerTabArrow)
        assertTrue((arrow.drawable as? IconicsDrawable)?.icon != null)
        arrow.performClick()
        TestSupport.waitUntil { fm.findFragmentByTag(BibleFragment.getTag()) == null }

        // An unknown book still opens the dialog with its heading, and a toast then reports that
        // the book was not found.
        val (unknown, missing) = open("Абв. 1:1")
        assertTrue(missing.contains("Абв.   1:1"))
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.bible_book_not_found) }
        // turned: the dialog's view is made again over the same view model; each name once
        val turned = ReadingScreen.controller.recreate().get().supportFragmentManager
        val again = turned.findFragmentByTag(BibleFragment.getTag()) as BibleFragment
        assertTrue(again !== unknown)
        val names = again.requireView().findViewById<Spinner>(R.id.readerTabSpinner)
        // Waits up to one second for the count to leave 2 and then asserts 2, so the list must
        // stay at two entries rather than gain duplicates when the view is made again.
        val end = System.currentTimeMillis() + 1_000
        TestSupport.waitUntil { names.adapter.count != 2 || System.currentTimeMillis() > end }
        assertEquals(2, names.adapter.count)
        // "load more" leaves for the Bible list
        names.setSelection(1)
        // Index 1 is the load-more entry; choosing it must close the dialog and put
        // BibleListFragment in main_container.
        TestSupport.waitUntil { turned.findFragmentByTag(BibleFragment.getTag()) == null && turned.findFragmentById(R.id.main_container) is BibleListFragment }
    }

    @Test
    fun referenceParsing() {
        fun parse(s: String) = BibleReference.fromString(s).map { Triple(it.book, it.chapter, it.verses.toList()) }
        assertEquals(listOf(Triple("Ін.", 3, listOf(16, 17, 18)), Triple("Ін.", 4, listOf(1))), parse("Ін. 3:16-18; 4:1"))
        // Ranges and single verses combine: 1-3,7 gives verses 1, 2, 3 and 7.
        assertEquals(listOf(Triple("1 Кор.", 13, listOf(1, 2, 3, 7))), parse("1 Кор. 13:1-3,7"))
        // Without a colon the numbers are chapters: 1,2,5 gives three references, and 1-3 gives
        // chapters 1 to 3.
        assertEquals(listOf(1, 2, 5), parse("Пс. 1,2,5").map { it.second })
        assertEquals(listOf(1, 2, 3), parse("Бут. 1-3").map { it.second })
        // A part with only a chapter has an empty verse list.
        assertEquals(listOf(Triple("Мт.", 5, listOf(3)), Triple("Мт.", 6, emptyList())), parse("Мт. 5:3 і 6"))
        // Text that does not parse yields an empty list instead of throwing.
        assertEquals(emptyList<Any>(), parse("Ін. x"))
        assertEquals("Від Івана   3:16-18", BibleReference.fromString("Ін. 3:16-18")[0].toString("Від Івана"))
    }
}
