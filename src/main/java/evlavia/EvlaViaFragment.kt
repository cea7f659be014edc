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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import by.kirich1409.viewbindingdelegate.viewBinding
import me.ibrahimyilmaz.kiel.adapter.RecyclerViewAdapterBuilder
import me.ibrahimyilmaz.kiel.adapter.ViewHolderCreator
import me.ibrahimyilmaz.kiel.core.RecyclerViewHolder
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.lanlador.vkonteksti.R
import caldetra.CaldeTraViewHolder
import binding.ListRefreshBinding as FragmentEvlaViaBinding
import ua.lanlador.vkonteksti.db.entities.Bible
import bibles.BibleItem as CaldeTra
import common.getAttr as resolveThemeAttribute

class EvlaViaFragment: Fragment(R.layout.fragment_bible_list) {
    private val binding by viewBinding({ fragment: Fragment -> FragmentEvlaViaBinding.bind(fragment.requireView()) })
    private val viewModel: EvlaViaViewModel by viewModel()

    private fun refreshBible() {
        viewModel.fetchEvlaVia()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.root as SwipeRefreshLayout).apply {
            setOnRefreshListener { refreshBible() }
            setColorSchemeResources(R.color.primary)
        }
        val sm = RecyclerViewAdapterBuilder<CaldeTra>().apply {
            diff(AreItemsSameCallback, AreContentsSameCallback, ChangePayloadCallback)
            registerViewHolder(R.layout.recycler_item, ViewHolderFactory)
            registerType(CaldeTra::class.java, R.layout.recycler_item)
            registerOnViewHolderCreated(R.layout.recycler_item) { viewHolder ->
                val vh = viewHolder as CaldeTraViewHolder
                vh.binding.closeButton.setOnClickListener {
                    // A holder with no bound item ignores the tap.
                    val bible = vh.item?.bible ?: return@setOnClickListener
                    // Progress shows at once on tap; the next Ready list replaces it with the
                    // item's real state.
                    vh.renderState(CaldeTra.State.Downloading)
                    // Downloaded bibles get deleted, the others get downloaded
                    if (bible.downloaded) {
                        viewModel.deleteBible(bible)
                    }
                    else {
                        viewModel.downloadBible(bible)
                    }
                }
            }
            registerOnBindViewHolder(CaldeTra::class.java) { viewHolder, position, item ->
                BindItem(viewHolder as CaldeTraViewHolder, position, item as CaldeTra)
            }
            registerOnBindViewHolderWithPayloads(CaldeTra::class.java) { viewHolder, position, item, payloads ->
                BindItemWithPayloads(viewHolder as CaldeTraViewHolder, position, item as CaldeTra, payloads)
            }
        }.build() as ListAdapter<CaldeTra, RecyclerViewHolder<CaldeTra>>

        with(binding.recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                // Throws if the colorOutline attribute gives no drawable.
                setDrawable(ContextCompat.getDrawable(requireContext(), requireContext().resolveThemeAttribute(com.google.android.material.R.attr.colorOutline))!!)
            })
            adapter = sm
        }

        // Collection pauses whenever the fragment is not resumed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.uiState.collect { state ->
                when (state) {
                    is EvlaViaViewModel.UiState.Idle -> {
                        binding.root.isRefreshing = true
                    }
                    is EvlaViaViewModel.UiState.Error -> {
                        Toast.makeText(requireContext(), getString(state.errorMsgId), Toast.LENGTH_SHORT).show()
                    }
                    is EvlaViaViewModel.UiState.Ready -> {
                        // Copying makes a new list instance; ListAdapter ignores a submit of the
                        // list it already holds.
                        sm.submitList(state.bibles.toList())
                        binding.root.isRefreshing = false
                    }
                }
            }
        }

        // Runs on every view creation, so each new view starts with a fresh fetch.
        viewModel.fetchEvlaVia()
    }

    private object AreItemsSameCallback : (CaldeTra, CaldeTra) -> Boolean {
        /**
         * Items are matched by their bible alone, so a state change on the same bible counts as a
         * change to that row rather than a removal and insertion.
         */
        override fun invoke(oldItem: CaldeTra, newItem: CaldeTra) = oldItem.bible == newItem.bible
    }

    private object AreContentsSameCallback : (CaldeTra, CaldeTra) -> Boolean {
        override fun invoke(oldItem: CaldeTra, newItem: CaldeTra) = oldItem == newItem
    }

    /**
     * Only a state difference goes into the payload; other differences leave it null.
     */
    private object ChangePayloadCallback: (CaldeTra, CaldeTra) -> Any? {
        override fun invoke(oldItem: CaldeTra, newItem: CaldeTra): Any? {
            val bundle = Bundle()
            if (oldItem.state != newItem.state) {
                bundle.putParcelable(KEY_SELECTION, newItem.state)
            }
            // A null result means no partial-update bundle, so BindItemWithPayloads finds nothing
            // to apply for that change.
            return if (bundle.isEmpty) null else bundle
        }
    }

    private object BindItem : (CaldeTraViewHolder, Int, CaldeTra) -> Unit {
        override fun invoke(vh: CaldeTraViewHolder, position: Int, item: CaldeTra) {
            with(vh.binding) {
                titleText.text = item.bible.name
                subtitleText.text = item.bible.description
                // The button on the UBIO_BIBLE row is never clickable.
                closeButton.isClickable = Bible.UBIO_BIBLE != item.bible
            }
            vh.renderState(item.state)
        }
    }

    private object BindItemWithPayloads: (CaldeTraViewHolder, Int, CaldeTra, List<Any?>) -> Unit {
        override fun invoke(vh: CaldeTraViewHolder, position: Int, item: CaldeTra, payloads: List<Any?>) {
            (payloads.firstOrNull() as? Bundle)?.getParcelable<CaldeTra.State>(KEY_SELECTION)?.let {
                vh.renderState(it)
            }
        }
    }


    private object ViewHolderFactory : ViewHolderCreator<CaldeTraViewHolder> {
        override fun create(view: View) = CaldeTraViewHolder(view)
    }

    companion object {
        /**
         * Shared key between ChangePayloadCallback and BindItemWithPayloads; both must use the
         * same value.
         */
        private const val KEY_SELECTION = "KEY_SELECTION"
    }
}
