/*
 * Shows one verse in a web view and lets the user switch between Bible translations with a
 * spinner, inside a full-screen dialog. When the view is created, the spinner is filled from the
 * view model's list of names, with a load-more entry added at the end, and the view model is asked
 * to fetch those names. Picking a real name records it in the view model and asks for the content
 * of the verse stored in the arguments. The view model's state flow shows the progress bar, shows
 * errors as toasts, or passes content to the web view, and the web view's own Ready state hides
 * the progress bar again.
 */
package dorvilor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.flow.collect
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.lanlador.vkonteksti.MainActivity
import ua.lanlador.vkonteksti.R
import ua.lanlador.vkonteksti.core.view.BaseWebView
import ua.lanlador.vkonteksti.data.TextProperties
import binding.ReaderBinding
import app.mainactivity.hide
import app.mainactivity.show
import util.toBibleId

class BibleFragment: DialogFragment() {

    companion object Factory {
        private val TAG = BibleFragment::class.java.canonicalName!!

        fun getTag(): String {
            return this.TAG
        }

        /**
         * The verse is stored under "ARG_VERSE", which loadVerse reads back; only the LIGHT theme
         * gets the light style, and every other theme gets the dark one.
         */
        fun newInstance(verse: String, theme: TextProperties.Theme): BibleFragment = BibleFragment().apply {
            arguments = bundleOf("ARG_VERSE" to verse)
            setStyle(
                STYLE_NO_TITLE,
                if (theme == TextProperties.Theme.LIGHT) R.style.ClipViewFullscreenLight
                else R.style.ClipViewFullscreenDark
            )
        }
    }

    private val viewModel by viewModel<BibleContentViewModel>()
    /**
     * Assigned in onViewCreated before the spinner listener or the names observer can read it.
     */
    private lateinit var bibleNamesAdapter: ArrayAdapter<String>

    private val binding by viewBinding(ReaderBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bible, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launchWhenStarted {
            binding.webView.state.collect {
                if (it is BaseWebView.State.Ready) {
                    binding.progressBar.hide()
                }
            }
        }

        binding.iconView.setOnClickListener{ onBackClick(it) }

        bibleNamesAdapter = ArrayAdapter<String>(
            this.requireContext(),
            R.layout.simple_list_item_1
        )

        with(binding.languageSpinner) {
            onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    val item = bibleNamesAdapter.getItem(pos)!!

                    // The load-more entry is found by its label text, not by its position.
                    if (item == getString(R.string.load_more)) {
                        (activity as MainActivity).resetDrawerSelection()
                        dismiss()
                    } else {
                        viewModel.selectBible(item)
                        loadVerse(item)
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

            adapter = bibleNamesAdapter
        }

        viewModel.bibleNamesLive.observe(viewLifecycleOwner) { list ->
            bibleNamesAdapter.clear()
            // Copies the observed list into a mutable one so that the load-more label can be added
            // as the last entry without changing the list it came from.
            bibleNamesAdapter.addAll(list.toMutableList().apply { add(getString(R.string.load_more)) })
        }

        // Called after the observer and the adapter are in place, so the first names that arrive
        // fill the spinner.
        viewModel.fetchBibleNames()

        lifecycleScope.launchWhenStarted {
            viewModel.state.collect {
                when (it) {
                    is BibleContentViewModel.ViewState.Idle -> {
                        binding.progressBar.show()
                    }
                    is BibleContentViewModel.ViewState.Error -> {
                        Toast.makeText(context, getString(it.error), Toast.LENGTH_SHORT).show()
                    }
                    is BibleContentViewModel.ViewState.Ready -> {
                        // Once the web view reports Ready through its state flow, the collector
                        // near the top hides the progress bar.
                        binding.webView.loadContent(it.content, it.size)
                    }
                }
            }
        }
    }

    private fun loadVerse(bibleName: String) {
        // If the argument is missing, an empty string is used.
        val verse = requireArguments().getString("ARG_VERSE", "")
        val verseId = verse.toBibleId()

        // Passes the context as the receiver; requireContext throws if the fragment is not
        // attached.
        with(requireContext()){
            viewModel.loadContent(this, bibleName, verseId)
        }
    }

    private fun onBackClick(v: View){
        dismiss()
    }
}
