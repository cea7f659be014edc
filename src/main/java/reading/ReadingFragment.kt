/*
 * Shows one lesson's days as swipeable tabs. LessonDaysViewModel loads the days for the lesson
 * number and selected day passed in the arguments. Each Ready state rebuilds the pager adapter,
 * reattaches the tab titles and jumps to the selected day, while errors only show a toast. The
 * fragment also inflates main_menu into the toolbar.
 */
package reading

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.reading.LessonDaysViewModel
import app.reading.LessonDaysViewModel.UiState
import app.reading.LessonFragment
import binding.TabsBinding
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.lanlador.vkonteksti.R
import ua.lanlador.vkonteksti.repo.api.entities.DayType
import ua.lanlador.vkonteksti.repo.api.entities.LessonDay

/**
 * Argument keys written by newInstance and read in onViewCreated.
 */
private const val ARG_LESSON_NUM = "ARG_LESSON_NUM"
private const val ARG_SELECTED_DAY = "ARG_SELECTED_DAY"

/**
 * A lesson's days as tabs, one LessonFragment each; it also holds the toolbar menu of a lesson.
 */
class ReadingFragment : Fragment(R.layout.reading_tabs) {

    private val binding by viewBinding(TabsBinding::bind)
    private val viewModel: LessonDaysViewModel by viewModel()

    companion object {
        /** lessonNum is 1-based; selectedDay -1 lets the view model choose the day. */
        fun newInstance(lessonNum: Int, selectedDay: Int): ReadingFragment {
            val fragment = ReadingFragment()
            fragment.arguments = bundleOf(
                ARG_LESSON_NUM to lessonNum,
                ARG_SELECTED_DAY to selectedDay
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main_menu, menu)
    }

    private fun showDays(days: List<LessonDay>, selectedDay: Int) {
        // A new adapter is built for each Ready. FragmentStateAdapter(this) makes the day pages
        // child fragments of this one.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = days.size
            override fun createFragment(position: Int) = LessonFragment.newInstance(days[position])
        }
        // attach() must follow setting the adapter: it creates one tab per page and labels each
        // from the same days list.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val day = days[position]
            tab.text =
                if (day.type == DayType.MISSIONARY_STORY) getString(R.string.reading_story_tab)
                else day.title
        }.attach()
        // false jumps without animation; ViewPager2 clamps the position into the page range.
        binding.viewPager.setCurrentItem(selectedDay, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collection runs only while the view is at least started, and ends with the view's
        // lifecycle.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect {
                when (it) {
                    is UiState.Ready -> showDays(it.days, it.selectedDay)
                    is UiState.Error ->
                        Toast.makeText(requireContext(), R.string.ss_error_load, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // The view model outlives a recreated view: a loaded list is shown again as it is.
        if (viewModel.state.value !is UiState.Ready) {
            val args = requireArguments()
            // A missing lesson number reads as 0, and a missing day as -1.
            viewModel.getLessonDayList(args.getInt(ARG_LESSON_NUM), args.getInt(ARG_SELECTED_DAY, -1))
        }
    }
}
