// Stand-in for the Kiel RecyclerView adapter DSL (me.ibrahimyilmaz.kiel), which no registry serves.
package me.ibrahimyilmaz.kiel

import me.ibrahimyilmaz.kiel.adapter.RecyclerViewAdapter
import me.ibrahimyilmaz.kiel.adapter.RecyclerViewAdapterBuilder

/** Builds a ListAdapter from the registrations made in [function]. */
fun <T : Any> adapterOf(function: RecyclerViewAdapterBuilder<T>.() -> Unit): RecyclerViewAdapter<T> =
    RecyclerViewAdapterBuilder<T>().apply(function).build()
