package textbook

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import coil.imageLoader
import coil.request.ImageRequest
import textbook.TextbookViewModel.UiState
import textbook.TextbookItem
import textbook.TextbookViewHolder
import kotlinx.coroutines.flow.collect
import app.mainactivity.MainActivityHelper
import me.ibrahimyilmaz.kiel.adapterOf
import org.koin.androidx.viewmodel.ext.android.viewModel
import binding.RecyclerRefreshBinding
import ua.lanlador.vkonteksti.R

/**
 * Fragment implementing textbook selection.
 *
 * @see TextbookViewModel
 */
class TextbookListFragment : Fragment(R.layout.fragment_textbook_list) {
    /**
     * The quarter is stored under "quarter_str" so that it survives fragment recreation along with
     * the arguments.
     */
    companion object {
        /** Instantiate the fragment with a quarter number info */
        fun newInstance(quarter: String): TextbookListFragment =
            TextbookListFragment().apply { arguments = bundleOf("quarter_str" to quarter) }
    }

    private val binding by viewBinding(RecyclerRefreshBinding::bind)
    private val viewModel: TextbookViewModel by viewModel()
    /**
     * Assigned in onViewCreated and only resized afterwards by updateGridSpan.
     */
    private lateinit var gridLayoutManager: GridLayoutManager

    // Get whether the display is in portrait/horizontal and update the grid's number of columns accordingly
    private fun updateGridSpan(orientation: Int) {
        // Landscape uses three columns; portrait and any other orientation value use two.
        gridLayoutManager.spanCount = when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> 3
            else                                -> 2
        }
    }

    /** Initialize UI and data binding */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize swipe-to-refresh listener
        binding.root.apply {
            // The refresh gesture starts a reload; the spinner is then driven by the observed
            // state, not by this listener.
            setOnRefreshListener { viewModel.loadTextbooks() }
            setColorSchemeResources(R.color.item_hover_state)
        }

        // Initialize the grid layout manager with two columns
        gridLayoutManager = GridLayoutManager(requireContext(), 2)
        updateGridSpan(resources.configuration.orientation)

        /** Nested function which shows the delete confirmation dialog for a textbook item */
        fun showMenu(vh: TextbookViewHolder, menuView: View) {
            // A holder can be created before any item is bound to it, so a click with no item is
            // ignored.
            val item = vh.item ?: return
            AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.delete_textbook, item.textbook.title))
                .setCancelable(true)
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.delete) { _, _ ->
                    MainActivityHelper.hideKeyboard(menuView)
                    viewModel.deleteTextbook(item.textbook.quarter, item.selected)
                }
                .show()
        }

        /** Nested function which marks a clicked textbook as active */
        fun markCurrent(vh: TextbookViewHolder) {
            val item = vh.item ?: return
            // Clicking the book that is already current makes no ViewModel call.
            if (!item.selected) {
                viewModel.markSelectedTextbookAsCurrent(item.textbook.quarter)
            }
        }

        /** RecyclerView adapter initialize */
        val adapter = adapterOf<TextbookItem> {
            // Listeners are attached once per holder rather than per bind; they read vh.item when
            // clicked, so a recycled holder acts on the item it currently shows.
            register(
                layoutResource = R.layout.textbook_item, // Setup layout
                viewHolder = ::TextbookViewHolder,
                onViewHolderCreated = { vh -> // On each ViewHolder's creation..
                    vh.binding.iconText.setOnClickListener { showMenu(vh, it) } // Add the menu event handler
                    vh.itemView.setOnClickListener { markCurrent(vh) }                 // Add the item event handler
                },
                onBindViewHolder = { vh, _, item -> // Bind the data to the view
                    // Set the textbook cover thumbnail
                    with(vh.binding.imageView) {
                        val imageUrl = item.coverUrl // Get the textbook image URL
                        val loader = context.imageLoader // Get the Coil image loader
                        val request = ImageRequest.Builder(context)
                            .data(imageUrl)                // Set fetch request image URL
                            .target(this)                  // Set the target ImageView
                            .crossfade(true)               // Set transitions
                            .error(R.drawable.ic_no_image) // Set error image bitmap

                        // If fetching from the URL returned an error, fall back to using a saved local image file
                        request.listener(
                            onStart = { _ -> },        // Loading started
                            onCancel = { _ -> },       // Loading canceled
                            onError = { _, _ ->        // Loading failed
                                with(vh.binding.imageView) {
                                    // This fallback request has no listener, so if the local file
                                    // also fails, no further fallback is started.
                                    context.imageLoader.enqueue(
                                        ImageRequest.Builder(context)
                                            .data(item.quarterFile) // Set the local image file
                                            .target(this)         // Set the target ImageView
                                            .build()
                                    )
                                }
                            },
                            onSuccess = { _, _ -> }    // Loading complete
                        )
                        // Coil replaces any earlier request aimed at the same ImageView, so a
                        // recycled holder does not keep loading the previous book's cover.
                        loader.enqueue(request.build()) // Build and launch the Coil request
                    }
                    vh.itemView.setBackgroundResource(
                        if (item.selected) R.color.item_hover_state
                        else MainActivityHelper.resolveColor(
                            requireContext(),
                            R.attr.colorSurfaceLow
                        ) // Set background color
                    )
                    vh.bind(item.status == TextbookItem.Status.Downloaded)
                    with(vh.binding.labelText) { // Set textbook cover text
                        // The title is followed by its quarter in parentheses, e.g. title "Acts"
                        // and quarter "3" give "Acts (3)".
                        text = "${item.textbook.title} (${item.textbook.quarter})"
                    }
                }
            )
        }

        // Setup the textbook list RecyclerView
        binding.recyclerView.apply {
            layoutManager = gridLayoutManager // Set custom grid layout manager
            itemAnimator = DefaultItemAnimator() // Enable animator
            setAdapter(adapter) // Set the textbook list RecyclerView adapter
        }

        // Launch coroutine to observe ViewModel state changes
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                when (state) {
                    is UiState.Loading   -> {
                        // The spinner is shown for every load, including the first one and swipe
                        // refreshes.
                        binding.root.isRefreshing = true
                    }
                    is UiState.Ready     -> {
                        adapter.submitList(state.textbooks.toList())
                        // The Ready and Empty states both stop the spinner. Done leaves this
                        // screen instead.
                        binding.root.isRefreshing = false
                    }
                    is UiState.Empty     -> {
                        binding.root.isRefreshing = false
                        // On Empty the adapter keeps whatever list it last received; only a toast
                        // is shown.
                        Toast.makeText(
                            requireContext(),
                            R.string.error_no_textbooks,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is UiState.Done      -> {
                        MainActivityHelper.navigateToMain(requireActivity())
                    }
                }
            }
        }
        // The first load runs on every view creation; swipe-to-refresh repeats the same call.
        viewModel.loadTextbooks()
    }

    // Change grid span on orientation changes
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Update the grid number of columns
        updateGridSpan(newConfig.orientation)
    }
}
