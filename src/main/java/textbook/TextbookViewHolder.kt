/*
 * Binds the card once through CardBinding. The list's bind only records the item, readable from
 * outside but set only here, while bind(downloaded) separately shows or removes the card's icon.
 */
package textbook

import android.view.View
import binding.CardBinding
import me.ibrahimyilmaz.kiel.core.RecyclerViewHolder

/** Holder of one textbook card: menu button, cover and title. */
class TextbookViewHolder(view: View) : RecyclerViewHolder<TextbookItem>(view) {
    val binding: CardBinding = CardBinding.bind(view)

    /** The item last bound, null until the first bind. */
    var item: TextbookItem? = null
        private set

    override fun bind(position: Int, item: TextbookItem) {
        this.item = item
    }

    /** The delete menu is shown only for a textbook stored on the device. */
    fun bind(downloaded: Boolean) {
        binding.iconText.visibility = if (downloaded) View.VISIBLE else View.GONE
    }
}
