// Stand-in for the Kiel RecyclerView adapter DSL (me.ibrahimyilmaz.kiel), which no registry serves.
package me.ibrahimyilmaz.kiel.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import me.ibrahimyilmaz.kiel.core.RecyclerViewHolder

/** A ListAdapter whose view types are the item layouts registered per item class. */
class RecyclerViewAdapter<T : Any>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val viewHolderCreators: Map<Int, ViewHolderCreator<out RecyclerViewHolder<T>>>,
    private val layouts: Map<Class<*>, Int>,
    private val createdCallbacks: Map<Int, (RecyclerViewHolder<T>) -> Unit>,
    private val bindCallbacks: Map<Class<*>, (RecyclerViewHolder<T>, Int, T) -> Unit>,
    private val payloadBindCallbacks: Map<Class<*>, (RecyclerViewHolder<T>, Int, T, List<Any>) -> Unit>,
) : ListAdapter<T, RecyclerViewHolder<T>>(diffCallback) {

    override fun getItemViewType(position: Int): Int {
        val type = getItem(position).javaClass
        return layouts[type]
            ?: layouts.entries.firstOrNull { it.key.isAssignableFrom(type) }?.value
            ?: throw IllegalStateException("No layout registered for $type")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder<T> {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val creator = viewHolderCreators[viewType]
            ?: throw IllegalStateException("No view holder registered for layout $viewType")
        val viewHolder: RecyclerViewHolder<T> = creator.create(view)
        createdCallbacks[viewType]?.invoke(viewHolder)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder<T>, position: Int) {
        val item = getItem(position)
        holder.bind(position, item)
        callbackFor(bindCallbacks, item)?.invoke(holder, position, item)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        // No payloads means a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val item = getItem(position)
        holder.bind(position, item, payloads)
        callbackFor(payloadBindCallbacks, item)?.invoke(holder, position, item, payloads)
    }

    private fun <C> callbackFor(callbacks: Map<Class<*>, C>, item: T): C? =
        callbacks[item.javaClass] ?: callbacks.entries.firstOrNull { it.key.isInstance(item) }?.value
}
