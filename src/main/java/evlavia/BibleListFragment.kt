/*
 * Shows the Bible translations in a pull-to-refresh list fed by BibleListViewModel. Each fetch,
 * download or delete first publishes Idle, which turns the spinner on, then Ready with a rebuilt
 * list that the kiel-built ListAdapter diffs row by row. A changed row gets a Bundle payload
 * holding only its new State, so only its button or progress bar is redrawn; a fully bound row
 * also gets its title, subtitle and clickability. Tapping a row's button marks it Downloading at
 * once and asks the view model to delete or download, depending on the Bible's downloaded flag.
 */
package evlavia

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import me.ibrahimyilmaz.kiel.adapter.RecyclerViewAdapterBuilder
import me.ibrahimyilmaz.kiel.adapter.ViewHolderCreator
import me.ibrahimyilmaz.kiel.core.RecyclerViewHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.lanlador.vkonteksti.R
import caldetra.BibleItemViewHolder
import binding.ListRefreshBinding
import ua.lanlador.vkonteksti.db.entities.Bible
import bibles.BibleItem
import common.getAttr

class BibleListFragment: Fragment(R.layout.fragment_bible_list) {
    /**
     * The binding is built from requireView, so reading it while there is no view throws.
     */
    private val binding by viewBinding({ fragment: Fragment -> ListRefreshBinding.bind(fragment.requireView()) })
    /**
     * Koin provides the view model. It outlives the view, so uiState keeps its last value across
     * view recreation.
     */
    private val viewModel: BibleListViewModel by viewModel()

    private fun refreshBible() {
        viewModel.fetchBibles()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.apply {
            // A pull calls fetchBibles, which publishes Idle and then Ready.
            setOnRefreshListener { refreshBible() }
            setColorSchemeResources(R.color.primary)
        }
        val bibleAdapter = RecyclerViewAdapterBuilder<BibleItem>().apply {
            // Rows are matched by bible identity, contents are compared by full equality, and the
            // payload callback drives partial rebinds.
            diff(AreItemsSameCallback, AreContentsSameCallback, ChangePayloadCallback)
            registerViewHolder(R.layout.recycler_item, ViewHolderFactory)
            // Every BibleItem uses the single recycler_item layout and its BibleItemViewHolder.
            registerType(BibleItem::class.java, R.layout.recycler_item)
            registerOnViewHolderCreated(R.layout.recycler_item) { viewHolder ->
                val vh = viewHolder as BibleItemViewHolder
                // The listener is set once per created holder and reads vh.item at tap time, so it
                // follows whatever item the holder was last bound to.
                vh.binding.closeButton.setOnClickListener {
                    // A holder with no bound item ignores the tap.
                    val bible = vh.item?.bible ?: return@setOnClickListener
                    // Progress shows at once on tap; the next Ready list replaces it with the
                    // item's real state.
                    vh.renderState(BibleItem.State.Downloading)
                    // Downloaded bibles get deleted, the others get downloaded
                    if (bible.downloaded) {
                        viewModel.deleteBible(bible)
                    }
                    else {
                        viewModel.downloadBible(bible)
                    }
                }
            }
            registerOnBindViewHolder(BibleItem::class.java) { viewHolder, position, item ->
                BindItem(viewHolder as BibleItemViewHolder, position, item as BibleItem)
            }
            registerOnBindViewHolderWithPayloads(BibleItem::class.java) { viewHolder, position, item, payloads ->
                BindItemWithPayloads(viewHolder as BibleItemViewHolder, position, item as BibleItem, payloads)
            }
        }.build() as ListAdapter<BibleItem, RecyclerViewHolder<BibleItem>>

        with(binding.recyclerView) {
            // Item changes never alter the RecyclerView's own size, so content changes need not
            // trigger a relayout of the whole list.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                // Throws if the colorOutline attribute gives no drawable.
                setDrawable(ContextCompat.getDrawable(requireContext(), requireContext().getAttr(com.google.android.material.R.attr.colorOutline))!!)
            })
            adapter = bibleAdapter
        }

        // Collection pauses whenever the fragment is not resumed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            // uiState is a StateFlow, so each new collection starts from its current value.
            viewModel.uiState.collect { state ->
                when (state) {
                    is BibleListViewModel.UiState.Idle -> {
                        // Idle means a request is running. Only Ready turns the spinner off; Error
                        // just shows a toast.
                        binding.root.isRefreshing = true
                    }
                    is BibleListViewModel.UiState.Error -> {
                        Toast.makeText(requireContext(), getString(state.errorMsgId), Toast.LENGTH_SHORT).show()
                    }
                    is BibleListViewModel.UiState.Ready -> {
                        // Copying makes a new list instance; ListAdapter ignores a submit of the
                        // list it already holds.
                        bibleAdapter.submitList(state.bibles.toList())
                        binding.root.isRefreshing = false
                    }
                }
            }
        }

        // Runs on every view creation, so each new view starts with a fresh fetch.
        viewModel.fetchBibles()
    }

    private object AreItemsSameCallback : (BibleItem, BibleItem) -> Boolean {
        /**
         * Items are matched by their bible alone, so a state change on the same bible counts as a
         * change to that row rather than a removal and insertion.
         */
        override fun invoke(oldItem: BibleItem, newItem: BibleItem) = oldItem.bible == newItem.bible
    }

    private object AreContentsSameCallback : (BibleItem, BibleItem) -> Boolean {
        /**
         * Data class equality: a difference in either the bible or the state marks the row as
         * changed.
         */
        override fun invoke(oldItem: BibleItem, newItem: BibleItem) = oldItem == newItem
    }

    /**
     * Only a state difference goes into the payload; other differences leave it null.
     */
    private object ChangePayloadCallback: (BibleItem, BibleItem) -> Any? {
        override fun invoke(oldItem: BibleItem, newItem: BibleItem): Any? {
            val bundle = Bundle()
            // Example: a row going from Downloading to Deletable yields a bundle holding Deletable
            // under KEY_SELECTION.
            if (oldItem.state != newItem.state) {
                bundle.putParcelable(KEY_SELECTION, newItem.state)
            }
            // A null result means no partial-update bundle, so BindItemWithPayloads finds nothing
            // to apply for that change.
            return if (bundle.isEmpty) null else bundle
        }
    }

    private object BindItem : (BibleItemViewHolder, Int, BibleItem) -> Unit {
        override fun invoke(vh: BibleItemViewHolder, position: Int, item: BibleItem) {
            with(vh.binding) {
                // A full bind sets every visible field and then draws the state, so a recycled
                // holder keeps nothing from its previous row.
                titleText.text = item.bible.name
                subtitleText.text = item.bible.description
                // The button on the UBIO_BIBLE row is never clickable.
                closeButton.isClickable = Bible.UBIO_BIBLE != item.bible
            }
            vh.renderState(item.state)
        }
    }

    private object BindItemWithPayloads: (BibleItemViewHolder, Int, BibleItem, List<Any?>) -> Unit {
        override fun invoke(vh: BibleItemViewHolder, position: Int, item: BibleItem, payloads: List<Any?>) {
            (payloads.firstOrNull() as? Bundle)?.getParcelable<BibleItem.State>(KEY_SELECTION)?.let {
                vh.renderState(it)
            }
        }
    }


    private object ViewHolderFactory : ViewHolderCreator<BibleItemViewHolder> {
        /**
         * Holders are created without an item; bindItem supplies one later.
         */
        override fun create(view: View) = BibleItemViewHolder(view)
    }

    companion object {
        /**
         * Shared key between ChangePayloadCallback and BindItemWithPayloads; both must use the
         * same value.
         */
        private const val KEY_SELECTION = "KEY_SELECTION"
    }
}
