// Stand-in for the Kiel RecyclerView adapter DSL (me.ibrahimyilmaz.kiel), which no registry serves.
package me.ibrahimyilmaz.kiel.adapter

import android.view.View

/** Makes the view holder for an inflated item view. */
fun interface ViewHolderCreator<VH> {
    fun create(view: View): VH
}
