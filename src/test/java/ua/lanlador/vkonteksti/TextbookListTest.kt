/*
 * Robolectric tests of the textbook list fragment reached from the drawer. open selects drawer
 * item 101, waits until the fragment in main_container shows the expected number of rows and has
 * stopped refreshing, and keys the rows' view holders by label text. marked tells the current row
 * by its hover-state background colour. One test adds a second quarter to the server, picks it and
 * follows the restart through the splash. The other runs in landscape, lists stored textbooks with
 * the server down, and checks for a single toast once none are stored.
 */
package ua.lanlador.vkonteksti

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.repository.Settings
import app.textbook.TextbookStorage
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import textbook.TextbookListFragment
import textbook.TextbookViewHolder
import ua.lanlador.vkonteksti.ReadingScreen.choose
import ua.lanlador.vkonteksti.repo.api.entities.Textbook
import ua.lanlador.vkonteksti.splash.SplashActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TextbookListTest {
    @After
    fun tearDown() = TestSupport.reset()

    /** Opens the list from the drawer; its rows by label once loaded. */
    private fun open(main: MainActivity, rows: Int): Map<String, TextbookViewHolder> {
        main.findViewById<MaterialDrawerSliderView>(R.id.slider).setSelection(101L)
        lateinit var list: RecyclerView
        TestSupport.waitUntil {
            val v = (main.supportFragmentManager.findFragmentById(R.id.main_container) as? TextbookListFragment)?.view
            // Until the fragment and its view exist, the lambda returns false. list is read only
            // after waitUntil has returned, by which time it has been set.
            list = v?.findViewById(R.id.defaultContentRecyclerView) ?: return@waitUntil false
            // childCount counts laid-out rows, and the refresh must also have ended, so the rows
            // come from a finished load. The root view has to be a SwipeRefreshLayout or the cast
            // throws.
            list.childCount == rows && !(v as SwipeRefreshLayout).isRefreshing
        }
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as TextbookViewHolder }
            .associateBy { it.binding.labelText.text.toString() }
    }

    /**
     * Throws ClassCastException if a row's background is not a plain ColorDrawable.
     */
    private fun TextbookViewHolder.marked() =
        (itemView.background as ColorDrawable).color == itemView.context.getColor(R.color.item_hover_state)

    @Test
    fun listMarksCurrentAndChoosingAnotherOpensIt() {
        TestSupport.startServer()
        val main = TestSupport.startMain()
        val ssh = File(TestSupport.content, "ssh")
        // The extra quarter is added only after MainActivity is open. The server answers "latest"
        // with the greatest quarter folder, so adding it later lets the first start still download
        // the original.
        File(ssh, "2026-04").copyRecursively(File(ssh, "2027-01"))
        val meta = File(ssh, "2027-01/metadata.json")
        meta.writeText(meta.readText().replace("\"2026-04\"", "\"2027-01\""))
        // The quarter list becomes a JSON array of both quarters' metadata files.
        File(ssh, "metadata.json").writeText("[" + File(ssh, "2026-04/metadata.json").readText() + "," + meta.readText() + "]")

        val rows = open(main, 2)
        val current = rows.getValue("Слово життя (2026-04)")
        val other = rows.getValue("Слово життя (2027-01)")
        assertTrue(current.marked() && !other.marked())
        assertEquals(View.VISIBLE to View.GONE, current.binding.iconText.visibility to other.binding.iconText.visibility)
        assertFalse(current.binding.iconText.text.contains("cmd_")) // the menu icon, not its name

        other.itemView.performClick()
        // Choosing another quarter finishes MainActivity, saves that quarter and restarts through
        // SplashActivity, which then downloads it; the hasIntro check below shows this.
        TestSupport.waitUntil { main.isFinishing }
        assertEquals("2027-01", GlobalContext.get().get<Settings>().getQuarter())
        val start = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, start.component!!.className)
        val reopened = TestSupport.startMain(start)
        assertEquals("2027-01", reopened.intent.getParcelableExtra<Textbook>("QUARTER_ARG")!!.quarter)
        assertTrue(GlobalContext.get().get<TextbookStorage>().hasIntro("2027-01"))
        // the list marks the quarter made current
        val again = open(reopened, 2)
        assertTrue(again.getValue("Слово життя (2027-01)").marked() && !again.getValue("Слово життя (2026-04)").marked())
    }

    @Test
    @Config(qualifiers = "land")
    fun serverDownListsStoredTextbooksOrSaysNone() {
        TestSupport.startServer()
        val main = TestSupport.startMain()
        // The server is stopped after the first start, so the list can only show the quarter
        // already stored.
        TestSupport.stopServer()
        assertTrue(open(main, 1).getValue("Слово життя (2026-04)").marked())
        // landscape: three columns from the start
        val grid = main.findViewById<RecyclerView>(R.id.defaultContentRecyclerView).layoutManager as GridLayoutManager
        assertEquals(3, grid.spanCount)

        GlobalContext.get().get<TextbookStorage>().clearQuarter("2026-04")
        // away and back: the list's view is made again, and says so once
        main.choose(103)
        main.onBackPressed()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.error_no_textbooks) }
        // The count covers the whole test, so the first listing, which found a stored quarter,
        // showed no toast.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
