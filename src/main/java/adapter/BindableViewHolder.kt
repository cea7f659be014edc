/*
 * Forwards both bind overloads of kiel's RecyclerViewHolder unchanged to the abstract bindItem and
 * bindItemPayloads. A subclass, including one written in Java, then only implements two plain
 * methods.
 */
package adapter

import android.view.View
import me.ibrahimyilmaz.kiel.core.RecyclerViewHolder

/**
 * A view holder that takes its item on each bind, with or without change payloads.
 */
abstract class BindableViewHolder<T>(view: View) : RecyclerViewHolder<T>(view) {

    abstract fun bindItem(position: Int, item: T)

    abstract fun bindItemPayloads(position: Int, item: T, payloads: List<Any>)

    override fun bind(position: Int, item: T) = bindItem(position, item)

    override fun bind(position: Int, item: T, payloads: List<Any>) = bindItemPayloads(position, item, payloads)
}
