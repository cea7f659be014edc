/*
 * Drives the Bible list screen against the test content server. It opens the list from the drawer,
 * checks each row's action icon, downloads KJV and reads a verse from its database, then deletes
 * it. It then repeats the flow with the server stopped and checks that the download fails. The
 * nested helpers share `list`, which `open` reassigns each time the fragment's view is made again,
 * so `row`, `icon` and `tapAndWait` are only valid after an `open`.
 */
package ua.lanlador.vkonteksti

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.repository.AppRepository
import caldetra.BibleItemViewHolder
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial.Icon
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import evlavia.BibleListFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import ua.lanlador.vkonteksti.ReadingScreen.choose
import ua.lanlador.vkonteksti.db.BibleDb
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BibleListTest {
    /**
     * JUnit runs this after every test, including failed ones, so the next test starts from reset
     * shared state.
     */
    @After
    fun tearDown() = TestSupport.reset()

    @Test
    fun listDownloadDeleteAndOffline() {
        TestSupport.startServer()
        val main = TestSupport.startMain()
        val slider = main.findViewById<MaterialDrawerSliderView>(R.id.slider)
        lateinit var list: RecyclerView
        // Selects drawer item 102 unless `select` is false. It then waits until the container
        // holds a BibleListFragment whose list shows two rows and whose SwipeRefreshLayout is no
        // longer refreshing.
        fun open(select: Boolean = true) {
            if (select) slider.setSelection(102L)
            TestSupport.waitUntil {
                val f = main.supportFragmentManager.findFragmentById(R.id.main_container)
                // While the fragment or its view is not there yet, returning false keeps
                // `waitUntil` polling instead of failing.
                list = (f as? BibleListFragment)?.view?.findViewById(R.id.refreshableListView) ?: return@waitUntil false
                list.childCount == 2 && !(f.view as SwipeRefreshLayout).isRefreshing
            }
        }
        // Looks up the holder by its shown title on each call, because holders are rebound.
        // `first` throws if no bound row has that exact text.
        fun row(name: String) = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as BibleItemViewHolder }
            .first { it.binding.titleText.text == name }
        fun icon(name: String) = (row(name).binding.closeButton.drawable as IconicsDrawable).icon
        fun tapAndWait(name: String, icon: Icon) {
            row(name).binding.closeButton.performClick()
            // Waits on the icon and not on the click, since the change arrives asynchronously
            // after the download or delete finishes.
            TestSupport.waitUntil { row(name).binding.closeButton.isShown && icon(name) == icon }
        }
        open()
        // UBIO shows a check and its button is not clickable, so the list offers no action for it.
        assertEquals(Icon.cmd_check, icon("UBIO"))
        assertFalse(row("UBIO").binding.closeButton.isClickable)
        assertEquals(Icon.cmd_download, icon("KJV"))
        tapAndWait("KJV", Icon.cmd_delete)
        open() // a new fetch keeps it downloaded
        assertEquals(Icon.cmd_delete, icon("KJV"))
        val repo = GlobalContext.get().get<AppRepository>()
        val kjv = runBlocking { repo.getBible("KJV") }!!
        // A downloaded Bible lives in its own folder, bible/KJV/KJV.SQLite3, and is a real file on
        // disk.
        assertTrue(kjv.downloaded && kjv.file.endsWith("/bible/KJV/KJV.SQLite3") && File(kjv.file).isFile)
        val db = BibleDb.getInstance(main, kjv)
        val verses = runBlocking { db.bibleDao.getVerses(10, 1) }
        assertEquals("In the beginning God created the heaven and the earth.", verses[0].text)
        // KJV is the active Bible while it is deleted, yet the asserts below still see its open
        // database closed and its whole folder removed.
        repo.setActiveBible("KJV")
        tapAndWait("KJV", Icon.cmd_download)
        assertFalse(db.isOpen)
        assertFalse(File(kjv.file).parentFile!!.exists())

        TestSupport.stopServer()
        // Offline, the list still fills to two rows from what is stored locally.
        open()
        // away and back: the list's view is made again, and shows each state once
        main.choose(103)
        // Back returns to the list without touching the drawer, hence `select = false` below.
        main.onBackPressed()
        open(select = false)
        assertEquals(Icon.cmd_download, icon("KJV"))
        row("KJV").binding.closeButton.performClick()
        TestSupport.waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.bible_could_not_be_downloaded) }
        // The failed download shows its error toast exactly once.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
