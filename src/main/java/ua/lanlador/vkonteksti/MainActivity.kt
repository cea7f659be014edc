/*
 * Hosts the reading screen for the quarter passed in the launching intent: it applies the saved
 * theme, builds a navigation drawer whose lesson items use lesson numbers as identifiers and whose
 * fixed items use 100 to 103, and swaps the fragment in the main container when an item is
 * clicked. Each click pushes the item's identifier onto drawerStack, and the back handler pops it
 * to move the drawer highlight back in step with the fragment back stack. The stack survives
 * recreation through the saved bundle. The settings dialog calls back into the activity, which
 * stores the choice through the view model and then either restarts itself for a theme change or
 * refreshes the selection view model for font and size.
 */
package ua.lanlador.vkonteksti

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import by.kirich1409.viewbindingdelegate.viewBinding

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import about.AboutFragment
import evlavia.BibleListFragment
import app.mainactivity.MainActivityViewModel
import common.getAttr
import common.getColorFromAttr
import lessons.LessonSelector
import logging.Logger
import app.reading.LessonFragment
import reading.ReadingFragment
import selection.SelectionViewModel
import settings.SettingsDialogFragment
import settings.StateDialogFragment
import textbook.TextbookListFragment

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.ArrayDeque

import coil.Coil
import coil.request.ImageRequest

import ua.lanlador.vkonteksti.data.TextProperties
import binding.MainDrawerBinding
import ua.lanlador.vkonteksti.repo.api.entities.DayType
import ua.lanlador.vkonteksti.repo.api.entities.Lesson
import ua.lanlador.vkonteksti.repo.api.entities.LessonDay
import ua.lanlador.vkonteksti.repo.api.entities.Textbook

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.iconics.withIcon
import com.amulyakhare.textdrawable.TextDrawable

import kotlinx.coroutines.Dispatchers

/**
 * Acts as the listener of the settings dialog, receiving theme, font and text size choices.
 */
class MainActivity : AppCompatActivity(), SettingsDialogFragment.Listener {

    private val binding by viewBinding(MainDrawerBinding::bind, R.id.drawer_layout)
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
    /**
     * Identifiers of clicked drawer items, newest at the head: push and pop work at the front of
     * the ArrayDeque, and first reads the newest entry.
     */
    private var drawerStack: ArrayDeque<Long> = ArrayDeque()
    private val mainViewModel by viewModel<MainActivityViewModel>()
    private val drawerViewModel by viewModel<SelectionViewModel>()
    /**
     * Set for two seconds after the first back press on an empty back stack; while it is set, the
     * next back press falls through to the default handler.
     */
    private var exitPending: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be set before setContentView so the inflated views use its attributes;
        // sepia shares the dark style, and any other value keeps the manifest theme.
        val theme = mainViewModel.getTextProperties().theme
        if (theme == TextProperties.Theme.LIGHT)
            setTheme(R.style.AppTheme)
        if (theme == TextProperties.Theme.DARK || theme == TextProperties.Theme.SEPIA)
            setTheme(R.style.AppTheme_Dark)

        setContentView(R.layout.activity_main)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        actionBarDrawerToggle =
            ActionBarDrawerToggle(
                this,
                binding.drawerLayout,
                binding.toolbar,
                R.string.drawer_open,
                R.string.drawer_close
            ).apply {
                // Tints the toggle icon with the colour that the theme attribute toolbarIconsColor
                // points to.
                drawerArrowDrawable.color =
                    ContextCompat.getColor(
                        this@MainActivity,
                        this@MainActivity.getAttr(R.attr.toolbarIconsColor)
                    )
            }

        binding.drawerLayout.addDrawerListener(actionBarDrawerToggle)

        // Restores the click history after recreation in place of the empty deque; the key matches
        // the one written in onSaveInstanceState.
        savedInstanceState?.run {
            drawerStack = this.getSerializable("DRAWER_STACK") as ArrayDeque<Long>
        }

        // Collects only while started; each Ready state shows the state dialog, and an
        // IllegalStateException from showing it is swallowed, so that dialog is skipped.
        lifecycleScope.launchWhenStarted {
            mainViewModel.uiState.collect { st ->
                if (st is MainActivityViewModel.UiState.Ready) {
                    val fragment = StateDialogFragment.newInstance(st.quarterStr)
                    try {
                        fragment.show(supportFragmentManager, StateDialogFragment.TAG)
                    } catch (ignored: IllegalStateException) {
                    }
                }
            }
        }

        // The quarter extra is required here and in the click handler; starting the activity
        // without it throws.
        val quarter =
            intent.getParcelableExtra<Textbook>(QUARTER_ARG)!!
        val items = ArrayList<IDrawerItem<*>>()
        val iconColor =
            ContextCompat.getColorStateList(this, getAttr(R.attr.colorDrawerIcons))
        // The cached-info item, identifier 100, is added first only for a cached quarter, which
        // shifts every later item's adapter position by one.
        if (mainViewModel.isQuarterCached(quarter.quarter)) {
            val introItem = PrimaryDrawerItem()
            introItem.name = StringHolder(R.string.drawer_cached)
            introItem.identifier = 100L
            introItem.withIcon(CommunityMaterial.Icon2.cmd_information_variant)
            introItem.iconColor = iconColor
            items.add(introItem)
        }

        val selectedIconBackground = getColorFromAttr(R.attr.colorDrawerIcons)
        // One text-drawable builder is shared by all lesson icons; fontSize takes pixels, so 16 dp
        // is converted first.
        val imageHolder =
            TextDrawable.builder().beginConfig().bold()
                .textColor(getColorFromAttr(R.attr.colorDrawerIconsText))
                .fontSize(dpToPx(16))
                .endConfig()
        // Each lesson is destructured into num, name and img; img becomes the item title and name
        // its description, and num becomes the identifier that the click handler hands to
        // ReadingFragment.
        quarter.lessons.forEach { (num, name, img) ->
            val lessonItem = PrimaryDrawerItem()
            lessonItem.name = StringHolder(img)
            lessonItem.description = StringHolder(name)
            lessonItem.identifier = num.toLong()
            // Lesson number drawn as the item's icon
            val imageDrawable =
                imageHolder.buildRound(
                    num.toString(),
                    selectedIconBackground
                )
            lessonItem.icon = ImageHolder(imageDrawable)
            items.add(lessonItem)
        }

        items.add(
            DividerDrawerItem().apply { contentDescription = "Divider" }
        )
        val storiesItem = PrimaryDrawerItem()
        storiesItem.name = StringHolder(R.string.drawer_book_stories)
        storiesItem.identifier = 101L
        storiesItem.withIcon(CommunityMaterial.Icon.cmd_book_open_page_variant)
        storiesItem.iconColor = iconColor
        items.add(storiesItem)
        val bibleItem = PrimaryDrawerItem()
        bibleItem.name = StringHolder(R.string.drawer_bible)
        bibleItem.identifier = 102L
        bibleItem.withIcon(CommunityMaterial.Icon.cmd_book_cross)
        bibleItem.iconColor = iconColor
        items.add(bibleItem)
        val aboutItem = PrimaryDrawerItem()
        aboutItem.name = StringHolder(R.string.drawer_about_application)
        aboutItem.identifier = 103L
        aboutItem.withIcon(CommunityMaterial.Icon2.cmd_information)
        aboutItem.iconColor = iconColor
        items.add(aboutItem)

        val header = layoutInflater.inflate(R.layout.drawer_header, null, false)
        header.findViewById<TextView>(R.id.drawer_header_quarter_name).text = quarter.title
        header.findViewById<TextView>(R.id.drawer_header_quarter_authors).text =
            quarter.authors
        val cover = header.findViewById<ImageView>(R.id.drawer_header_quarter_image)
        // The cover loads asynchronously from the file the view model gives for this quarter,
        // straight into the header image.
        val file = mainViewModel.getQuarterFile(quarter.quarter)
        Coil.imageLoader(cover.context).enqueue(
            ImageRequest.Builder(cover.context).data(file).target(cover).build()
        )

        binding.slider.apply {
            // Maps the clicked identifier to a fragment: 100 opens the intro day, 101 the textbook
            // list, 102 the Bible list and 103 about. Any other identifier is treated as a lesson
            // number and passed with the intent's selected day, which is -1 when absent. Returning
            // false leaves the click unconsumed for the drawer's own handling.
            onDrawerItemClickListener = { _, iDrawerItem, _ ->
                val quarterArg =
                    intent.getParcelableExtra<Textbook>(QUARTER_ARG)!!
                val drawerItemIdentifier =
                    iDrawerItem.identifier
                val fragment =
                    when (drawerItemIdentifier) {
                        // The intro day takes its date from the first day of the first lesson, so
                        // the quarter needs at least one lesson with at least one day.
                        100L ->
                            LessonFragment.newInstance(
                                LessonDay(
                                    "intro",
                                    quarterArg.lessons[0].days[0].date,
                                    DayType.INTRO
                                )
                            )
                        103L -> AboutFragment()
                        101L ->
                            TextbookListFragment.newInstance(quarterArg.quarter)
                        102L -> BibleListFragment()
                        else ->
                            ReadingFragment.newInstance(
                                drawerItemIdentifier.toInt(),
                                intent.getIntExtra(SELECTED_DAY_ARG, -1)
                            )
                    }
                try {
                    // The first fragment is added without a back stack entry, so pressing back on
                    // it reaches the exit logic; later fragments replace it and are recorded under
                    // their class name. A commit failing with IllegalStateException is ignored,
                    // and the identifier is still pushed.
                    supportFragmentManager.let {
                        if (it.fragments.isEmpty()) {
                            it.commit {
                                add(R.id.main_container, fragment)
                            }
                        } else {
                            it.commit {
                                addToBackStack(fragment.javaClass.canonicalName)
                                replace(R.id.main_container, fragment)
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                }
                drawerStack.push(drawerItemIdentifier)
                false
            }
            // setSavedInstance runs after the items are added and the position is reset to -1, so
            // a restored selection replaces -1 and the default selection below is skipped.
            itemAdapter.add(items)
            headerView = header
            selectedItemPosition = -1
            setSavedInstance(savedInstanceState)
        }

        // With no restored selection, a current quarter opens the lesson from the intent, or else
        // the active lesson; any other quarter starts at lesson 1 and asks the view model to check
        // for a newer quarter.
        if (binding.slider.selectedItemPosition == -1) {
            val selectedLesson =
                if (LessonSelector.isCurrentQuarter(quarter)) {
                    intent.getParcelableExtra<Lesson>(LESSON_ARG)?.num
                        ?: LessonSelector.selectActiveLesson(quarter.lessons)
                } else {
                    mainViewModel.checkForNewQuarter(quarter)
                    1
                }

            // getOrNull treats the lesson number as an adapter position. Only a value past the
            // last item, for example 40 with 18 items, falls back to 1. The result is then
            // selected as an identifier without the false flag used in onBackPressed, and that is
            // what loads the first fragment through the click handler.
            val selected =
                if (binding.slider.itemAdapter.adapterItems.getOrNull(selectedLesson) == null) {
                    1
                } else {
                    selectedLesson
                }

            binding.slider.setSelection(selected.toLong())
        }
    }

    override fun onStart() {
        super.onStart()
        val quarter =
            intent.getParcelableExtra<Textbook>(QUARTER_ARG)
        // Runs on every start; the quarter is read without !! here, so the view model may receive
        // null.
        mainViewModel.checkForCurrentQuarterUpdates(quarter)
    }

    override fun onResume() {
        super.onResume()
        // Syncing after restore makes the toggle icon match whether the drawer is open.
        actionBarDrawerToggle.syncState()
    }

    override fun onBackPressed() {
        if (binding.slider.drawerLayout?.isOpen!!) {
            binding.slider.drawerLayout?.closeDrawer(binding.slider)
        } else {
            // The two-second reset runs on the Default dispatcher and does not follow the
            // activity's lifecycle.
            if (supportFragmentManager.backStackEntryCount == 0 && !exitPending) {
                // A second back press within two seconds leaves the activity
                exitPending = true
                Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_LONG).show()
                CoroutineScope(Dispatchers.Default).launch {
                    delay(2000L)
                    exitPending = false
                }
            } else {
                // Pops the current item's identifier; if one remains, that item is re-highlighted
                // without firing the click handler, because super.onBackPressed restores the
                // matching fragment. Example: clicks on 3 then 101 give the stack [101, 3]; back
                // pops 101 and highlights 3.
                if (drawerStack.isNotEmpty()) {
                    val previousIdentifier = drawerStack.pop()
                    if (drawerStack.isNotEmpty()) {
                        binding.slider.selectExtension.deselectByIdentifier(previousIdentifier)
                        binding.slider.setSelection(
                            drawerStack.first,
                            false
                        )
                    }
                }
                // Pops the fragment back stack, or finishes the activity when the stack is empty
                // and an exit is pending.
                super.onBackPressed()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        actionBarDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Shows a spinner action view during the lookup. The selected item's identifier minus
            // 1 indexes the lessons, so lesson 5 reads lessons[4]. This needs a selected lesson
            // item, because first() throws on an empty selection.
            R.id.main_menu_next_video -> {
                item.setActionView(R.layout.toolbar_spinner)
                item.expandActionView()
                val quarter =
                    intent.getParcelableExtra<Textbook>(
                        QUARTER_ARG
                    )!!
                val videoUrl =
                    quarter
                        .lessons[
                            binding
                                .slider
                                .selectExtension
                                .selectedItems
                                .first()
                                .identifier
                                .toInt() -
                                1
                        ]
                        .videoUrl
                item.collapseActionView()
                item.actionView = null
                // An empty URL shows not_available; a started ACTION_VIEW returns with no toast;
                // no matching app shows not_opened_activity.
                val toastMessage = if (videoUrl.isEmpty()) {
                    R.string.not_available
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl))
                    try {
                        startActivity(intent)
                        return true
                    } catch (e: ActivityNotFoundException) {
                    }
                    R.string.not_opened_activity
                }
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show()
                return true
            }
            R.id.main_menu_show_settings, R.id.action_options -> {
                showThemeDialog()
                return true
            }
        }
        return false
    }

    /**
     * The drawer writes its selection into the bundle first, then the click history is added under
     * DRAWER_STACK, before super saves the rest.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val savedInstanceState: Bundle =
            binding.slider.saveInstanceState(outState)
        savedInstanceState.putSerializable("DRAWER_STACK", drawerStack)
        super.onSaveInstanceState(savedInstanceState)
    }

    private fun refreshDrawer() {
        drawerViewModel.refresh()
    }

    /**
     * Light uses SettingsTheme, and dark and sepia use SettingsTheme_Dark; a failed show is logged
     * rather than thrown.
     */
    private fun showThemeDialog() {
        try {
            val dialog = SettingsDialogFragment()
            val theme = mainViewModel.getTextProperties().theme
            if (theme == TextProperties.Theme.LIGHT) {
                this.setTheme(R.style.SettingsTheme)
            } else {
                this.setTheme(R.style.SettingsTheme_Dark)
            }
            dialog.setListener(this)
            dialog.show(
                this.supportFragmentManager,
                SettingsDialogFragment.TAG
            )
        } catch (e: IllegalStateException) {
            Logger.logException(e)
        }
    }

    /**
     * Relaunches with the same intent and a fade, then finishes, so the new activity's onCreate
     * applies the stored theme; it starts without saved state, so the default lesson selection
     * runs again.
     */
    override fun onThemeSelected(theme: TextProperties.Theme) {
        mainViewModel.setTheme(theme)
        startActivity(this.intent)
        this.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        this.finish()
    }

    /**
     * Font and size changes keep the activity and only refresh the selection view model.
     */
    override fun onFontSelected(font: TextProperties.Font) {
        mainViewModel.setFont(font)
        refreshDrawer()
    }

    override fun onTextSizeSelected(textSize: Int) {
        mainViewModel.setTextSize(textSize)
        refreshDrawer()
    }

    /**
     * Clears the highlight and selects 102, the Bible item, which loads the Bible list through the
     * click handler and pushes 102.
     */
    fun resetDrawerSelection() {
        binding.slider.selectExtension.deselect()
        binding.slider.setSelection(102L)
    }

    /**
     * Scales by horizontal dpi over 160; with xdpi 320, 16 dp becomes 32 px.
     */
    private fun dpToPx(p: Int): Int =
        (p * (resources.displayMetrics.xdpi / 160)).roundToInt()

    companion object {
        // The quarter key is private, while the day and lesson keys are public.
        private const val QUARTER_ARG = "QUARTER_ARG"
        const val SELECTED_DAY_ARG = "SELECTED_DAY_ARG"
        const val LESSON_ARG = "LESSON_ARG"
    }
}
