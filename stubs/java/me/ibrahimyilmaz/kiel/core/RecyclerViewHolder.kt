// Stand-in for the Kiel RecyclerView adapter DSL (me.ibrahimyilmaz.kiel), which no registry serves.
package me.ibrahimyilmaz.kiel.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A view holder the adapter binds with its item (and with change payloads). */
abstract class RecyclerViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    open fun bind(position: Int, item: T) = Unit

    open fun bind(position: Int, item: T, payloads: List<Any>) = Unit
}
