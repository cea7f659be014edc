// Stand-in for MaterialDrawer's materialdrawer-iconics module (withIcon(IIcon)), not served at 8.1.8.
package com.mikepenz.materialdrawer.iconics

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.materialdrawer.holder.ImageHolder
import com.mikepenz.materialdrawer.model.interfaces.Iconable

/** Sets the item's icon to the given iconics icon. */
fun <T : Iconable> T.withIcon(icon: IIcon): T {
    this.icon = IconicsImageHolder(icon)
    return this
}

/** An image holder that draws an iconics icon in the item's icon colour. */
class IconicsImageHolder(val iicon: IIcon) : ImageHolder(null as Drawable?) {
    override fun decideIcon(ctx: Context, iconColor: ColorStateList, tint: Boolean, paddingDp: Int): Drawable? {
        return IconicsDrawable(ctx, iicon).color(IconicsColor.colorList(iconColor))
    }

    override fun applyTo(imageView: ImageView, tag: String?): Boolean {
        imageView.setImageDrawable(IconicsDrawable(imageView.context, iicon))
        return true
    }
}
