/*
 * Shows one lesson day's reading in a web view and wires up its selection toolbar, option menu and
 * view-model events. onViewCreated registers the web view callbacks and toolbar clicks, starts
 * collectors for the web view state and the view-model state, observes the view-model LiveData
 * sources, then calls loadLesson. Page content arrives as UiState.Ready and goes to the web view.
 * Once the web view reports Ready, user data for the day's date is requested and applied when
 * UiState.Loaded arrives. A SelectionState.Changed from the activity-shared selection view model
 * reloads the lesson.
 */
package app.reading

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import by.kirich1409.viewbindingdelegate.viewBinding

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial

import kotlin.math.roundToInt

import kotlinx.coroutines.flow.collect

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import app.mainactivity.gone
import app.mainactivity.hide
import app.mainactivity.iconOf
import app.mainactivity.show
import app.reading.ReadingContentViewModel.UiState
import selection.SelectionState
import selection.SelectionViewModel

import dorvilor.BibleFragment

import binding.ReadingLayoutBinding

import ua.lanlador.vkonteksti.R
import ua.lanlador.vkonteksti.core.view.BaseWebView
import ua.lanlador.vkonteksti.data.TextProperties
import ua.lanlador.vkonteksti.repo.api.entities.DayType
import ua.lanlador.vkonteksti.repo.api.entities.LessonDay
import ua.lanlador.vkonteksti.repo.api.entities.Textbook

/**
 * Bundle key filled by newInstance and read back by loadLesson, onCreateOptionsMenu and the web
 * view Ready handler.
 */
private const val ARG_LESSON_DAY = "ARG_LESSON_DAY"

class LessonFragment : Fragment(R.layout.reading_layout) {

    private val binding by viewBinding(ReadingLayoutBinding::bind)
    private val lessonViewModel: ReadingContentViewModel by viewModel()
    /**
     * sharedViewModel scopes this to the activity, so selection changes made elsewhere in the
     * activity reach this fragment.
     */
    private val selectionViewModel: SelectionViewModel by sharedViewModel()

    companion object {
        // This is the only path shown that fills ARG_LESSON_DAY; a fragment built without it
        // throws on the force-unwrapped reads later.
        fun newInstance(lessonDay: LessonDay): LessonFragment {
            val fragment = LessonFragment()
            fragment.arguments = bundleOf(ARG_LESSON_DAY to lessonDay)
            return fragment
        }
    }

    private fun loadLesson() {
        // Both reads are force-unwrapped, so a missing "QUARTER_ARG" extra or lesson argument
        // throws. This runs at view creation and again on every selection change.
        val textbook = this.requireActivity().intent.getParcelableExtra<Textbook>("QUARTER_ARG")!!
        val lessonDay = this.requireArguments().getParcelable<LessonDay>(ARG_LESSON_DAY)!!
        lessonViewModel.loadContent(textbook.quarter, lessonDay)
    }

    private fun showContextMenu(x: Float, y: Float) {
        val coordinator = binding.webView.parent as NestedScrollView
        // Holds y minus the scroll offset, in the same units as y, so the card is placed relative
        // to the visible part of the scroll view.
        val percentageY = y - coordinator.scrollY

        val dm: DisplayMetrics = Resources.getSystem().displayMetrics
        val layoutParams = binding.cardBinding.root.layoutParams as ViewGroup.MarginLayoutParams
        val viewportWidth = binding.cardBinding.root.width
        val viewportHeight = binding.cardBinding.root.height
        val measurementWidth = dm.widthPixels
        // Scales the 20 and 60 paddings by horizontal dpi over the default density of 160, e.g.
        // xdpi 320 gives 2.0, so paddingSmall is 40 and paddingLarge is 120.
        val relativeThreshold = dm.xdpi / DisplayMetrics.DENSITY_DEFAULT
        val paddingSmall = (20 * relativeThreshold).roundToInt()
        val paddingLarge = (60 * relativeThreshold).roundToInt()

        // Centres the card horizontally on x and puts its bottom edge paddingSmall above the touch
        // point.
        var marginStart = x.toInt() - viewportWidth / 2
        var marginTop = coordinator.top + percentageY.toInt() - viewportHeight - paddingSmall

        // keep the menu inside the screen; move it below the selection if there is no room above
        if ((marginStart - paddingSmall) < 0)
            // Left clamp, e.g. x 30 with card width 200 gives -70, which is reset to paddingSmall.
            marginStart = paddingSmall
        if ((marginStart + viewportWidth + paddingSmall) > measurementWidth)
            // Right clamp, e.g. screen 1080, x 1050, width 200 and paddingSmall 40 give 950, and
            // 950+200+40 > 1080 moves it to 840.
            marginStart = measurementWidth - paddingSmall - viewportWidth
        if ((marginTop - paddingSmall) < 0)
            // Adding the card height plus paddingLarge puts the top edge paddingLarge minus
            // paddingSmall below the touch point, e.g. 120-40 = 80 px at scale 2.
            marginTop += viewportHeight + paddingLarge

        // Only the start and top margins carry the position; reassigning the params makes the view
        // lay out again with them.
        layoutParams.setMargins(marginStart, marginTop, 0, 0)
        binding.cardBinding.root.layoutParams = layoutParams
        binding.cardBinding.root.show()
    }

    private fun onContentAction(action: WebViewAction) {
        lessonViewModel.handleContentAction(action)
    }

    private fun onContextMenu(menu: ContextMenuEvent) {
        when (menu) {
            is ContextMenuEvent.Show -> {
                // show the context menu...
                showContextMenu(menu.x, menu.y)
            }
            is ContextMenuEvent.Hide -> {
                binding.cardBinding.root.hide()
            }
        }
    }

    /**
     * The click handlers ignore their View argument; it only lets them be passed as
     * OnClickListener function references.
     */
    private fun onUndoClick(view: View) {
        binding.webView.undo()
    }

    private fun onRedoClick(view: View) {
        binding.webView.redo()
    }

    private fun onNoteClick(view: View) {
        binding.webView.note()
    }

    private fun onClearClick(view: View) {
        binding.webView.clear()
    }

    /**
     * Colour names are passed as plain strings to the web view's highlight call.
     */
    private fun onHighlightOrangeClick(view: View) {
        binding.webView.highlight("orange")
    }

    private fun onHighlightYellowClick(view: View) {
        binding.webView.highlight("yellow")
    }

    private fun onHighlightGreenClick(view: View) {
        binding.webView.highlight("green")
    }

    private fun onHighlightBlueClick(view: View) {
        binding.webView.highlight("blue")
    }

    private fun showBibleDialog(themedVerse: Pair<String, TextProperties.Theme>) {
        val fragmentManager = (requireActivity() as AppCompatActivity).supportFragmentManager
        // If a dialog with this tag is already in the fragment manager, the new verse is dropped
        // rather than opening a second dialog.
        if (fragmentManager.findFragmentByTag(BibleFragment.getTag()) == null) {
            BibleFragment.newInstance(themedVerse.first, themedVerse.second)
                    .show(fragmentManager, BibleFragment.getTag())
        }
    }

    private fun shareText(noteText: String?) {
        val sentIntent = Intent()
        sentIntent.action = Intent.ACTION_SEND
        sentIntent.putExtra(Intent.EXTRA_TEXT, noteText)
        sentIntent.type = "text/plain"

        val chooser = Intent.createChooser(sentIntent, getString(R.string.ss_sendTo))
        // NEW_TASK is added because the activity is started through the context from
        // requireContext().
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        requireContext().startActivity(chooser)
    }

    private fun copyToClipboard(noteText: String?) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("ss_clipboard_label", noteText)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, getString(R.string.ss_clipboard), Toast.LENGTH_LONG).show()
    }

    private fun searchGoogle(noteText: String?) {
        // Uri.encode percent-escapes the text, so spaces and symbols such as & stay inside the q
        // parameter.
        val url = String.format("https://www.google.com/search?q=%s", Uri.encode(noteText))
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        requireContext().startActivity(webIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val day = requireArguments().getParcelable<LessonDay>(ARG_LESSON_DAY)

        // Intro days get the reading menu with a font-size icon and without the Bible item. Other
        // days, and a missing argument, add nothing of their own.
        if (day?.type == DayType.INTRO) {
            inflater.inflate(R.menu.reading_option_menu, menu)
            menu.findItem(R.id.action_options).icon =
                iconOf(requireContext(), CommunityMaterial.Icon2.cmd_format_size, R.dimen.icon_size_small_3x)
            menu.removeItem(R.id.action_bibilia)
        }
        else {
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    private fun onSelectionState(selectionState: SelectionState) {
        // Only Changed triggers a reload; any other state is ignored.
        when (selectionState) {
            is SelectionState.Changed -> {
                loadLesson()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with (binding.webView) {
            // forward the web view actions to the view model...
            setOnAction(::onContentAction)
            // show or hide the selection context menu...
            setOnMenu(::onContextMenu)
        }

        with (binding.cardBinding) {
            // The cell-to-action mapping does not follow the cell numbering, so check the layout
            // before reordering.
            cell5.setOnClickListener(::onHighlightOrangeClick)
            cell6.setOnClickListener(::onHighlightYellowClick)
            cell4.setOnClickListener(::onHighlightGreenClick)
            cell2.setOnClickListener(::onHighlightBlueClick)
            cell3.setOnClickListener(::onUndoClick)
            cell1.setOnClickListener(::onRedoClick)
            cell8.setOnClickListener(::onNoteClick)
            cell7.setOnClickListener(::onClearClick)
        }

        // launchWhenStarted suspends collection while the view is below STARTED, and the view
        // lifecycle scope cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // check for the state...
            binding.webView.state.collect {
                when (it) {
                    is BaseWebView.State.Ready -> {
                        // the WebView has been prepared!
                        // load the user data...
                        val lessonDay = this@LessonFragment.requireArguments().getParcelable<LessonDay>(ARG_LESSON_DAY)!!
                        // User data is requested only after the web view reports Ready, keyed by
                        // the lesson day's date.
                        lessonViewModel.loadContentData(lessonDay.date)
                    }
                }
            }
        }

        // collect the view model's state...
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // check for the state...
            lessonViewModel.state.collect {
                when (it) {
                    is UiState.Idle -> {
                        // The progress bar is hidden only on Loaded, so after an Error it stays
                        // visible.
                        binding.progressBar.show()
                    }
                    is UiState.Loaded -> {
                        // update user data...
                        it.highlights?.let { highlights -> binding.webView.setHighlights(highlights) }
                        // Null highlights are skipped, but comments are passed on as they are.
                        binding.webView.setComments(it.comments)
                        binding.progressBar.gone()
                    }
                    is UiState.Ready -> {
                        // load the page content...
                        binding.webView.loadContent(it.content, it.size)
                    }
                    is UiState.Error -> {
                        Toast.makeText(requireContext(), R.string.ss_error_load, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Each LiveData source triggers its own action: verse opens the Bible dialog, noteText
        // shares, highlightText copies to the clipboard and commentText opens a web search.
        lessonViewModel.themedVerse.observe(viewLifecycleOwner, ::showBibleDialog)
        lessonViewModel.noteText.observe(viewLifecycleOwner, ::shareText)
        lessonViewModel.highlightText.observe(viewLifecycleOwner, ::copyToClipboard)
        lessonViewModel.commentText.observe(viewLifecycleOwner, ::searchGoogle)

        // The initial load follows this call, and every later Changed event repeats it through
        // onSelectionState.
        selectionViewModel.selectionState.observe(viewLifecycleOwner, ::onSelectionState)

        // load the page content...
        loadLesson()
    }
}
