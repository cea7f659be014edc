// Stand-in for the Kiel RecyclerView adapter DSL (me.ibrahimyilmaz.kiel), which no registry serves.
package me.ibrahimyilmaz.kiel.adapter

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import me.ibrahimyilmaz.kiel.core.RecyclerViewHolder

/** Collects the layouts, view holders, callbacks and diff rules of an adapter. */
class RecyclerViewAdapterBuilder<T : Any> {
    private var areItemsTheSame: (T, T) -> Boolean = { old, new -> old == new }
    private var areContentsTheSame: (T, T) -> Boolean = { old, new -> old == new }
    private var getChangePayload: (T, T) -> Any? = { _, _ -> null }
    private val viewHolderCreators = mutableMapOf<Int, ViewHolderCreator<out RecyclerViewHolder<T>>>()
    private val layouts = mutableMapOf<Class<*>, Int>()
    private val onViewHolderCreated = mutableMapOf<Int, (RecyclerViewHolder<T>) -> Unit>()
    private val onBindViewHolder = mutableMapOf<Class<*>, (RecyclerViewHolder<T>, Int, T) -> Unit>()
    private val onBindViewHolderWithPayloads = mutableMapOf<Class<*>, (RecyclerViewHolder<T>, Int, T, List<Any>) -> Unit>()

    fun diff(
        areItemsTheSame: (T, T) -> Boolean,
        areContentsTheSame: (T, T) -> Boolean,
        getChangePayload: (T, T) -> Any?,
    ) {
        this.areItemsTheSame = areItemsTheSame
        this.areContentsTheSame = areContentsTheSame
        this.getChangePayload = getChangePayload
    }

    fun registerViewHolder(@LayoutRes layoutResource: Int, viewHolderCreator: ViewHolderCreator<out RecyclerViewHolder<T>>) {
        viewHolderCreators[layoutResource] = viewHolderCreator
    }

    fun registerType(type: Class<out T>, @LayoutRes layoutResource: Int) {
        layouts[type] = layoutResource
    }

    fun registerOnViewHolderCreated(@LayoutRes layoutResource: Int, onViewHolderCreated: (RecyclerViewHolder<T>) -> Unit) {
        this.onViewHolderCreated[layoutResource] = onViewHolderCreated
    }

    fun registerOnBindViewHolder(type: Class<out T>, onBindViewHolder: (RecyclerViewHolder<T>, Int, T) -> Unit) {
        this.onBindViewHolder[type] = onBindViewHolder
    }

    fun registerOnBindViewHolderWithPayloads(
        type: Class<out T>,
        onBindViewHolderWithPayloads: (RecyclerViewHolder<T>, Int, T, List<Any>) -> Unit,
    ) {
        this.onBindViewHolderWithPayloads[type] = onBindViewHolderWithPayloads
    }

    /** Registers one item class with its layout, view holder and callbacks. */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified ITEM : T, VH : RecyclerViewHolder<ITEM>> register(
        @LayoutRes layoutResource: Int,
        noinline viewHolder: (View) -> VH,
        noinline onViewHolderCreated: ((VH) -> Unit)? = null,
        noinline onBindViewHolder: ((VH, Int, ITEM) -> Unit)? = null,
        noinline onBindViewHolderWithPayloads: ((VH, Int, ITEM, List<Any>) -> Unit)? = null,
    ) {
        registerViewHolder(layoutResource) { view -> viewHolder(view) as RecyclerViewHolder<T> }
        registerType(ITEM::class.java, layoutResource)
        if (onViewHolderCreated != null) {
            registerOnViewHolderCreated(layoutResource) { vh -> onViewHolderCreated(vh as VH) }
        }
        if (onBindViewHolder != null) {
            registerOnBindViewHolder(ITEM::class.java) { vh, position, item ->
                onBindViewHolder(vh as VH, position, item as ITEM)
            }
        }
        if (onBindViewHolderWithPayloads != null) {
            registerOnBindViewHolderWithPayloads(ITEM::class.java) { vh, position, item, payloads ->
                onBindViewHolderWithPayloads(vh as VH, position, item as ITEM, payloads)
            }
        }
    }

    fun build(): RecyclerViewAdapter<T> {
        val itemsSame = areItemsTheSame
        val contentsSame = areContentsTheSame
        val changePayload = getChangePayload
        val diffCallback = object : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T, newItem: T) = itemsSame(oldItem, newItem)
            override fun areContentsTheSame(oldItem: T, newItem: T) = contentsSame(oldItem, newItem)
            override fun getChangePayload(oldItem: T, newItem: T) = changePayload(oldItem, newItem)
        }
        return RecyclerViewAdapter(
            diffCallback,
            viewHolderCreators.toMap(),
            layouts.toMap(),
            onViewHolderCreated.toMap(),
            onBindViewHolder.toMap(),
            onBindViewHolderWithPayloads.toMap(),
        )
    }
}
