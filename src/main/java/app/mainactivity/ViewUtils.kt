/*
 * Extension helpers for views and icons, exposed to Java as the ViewUtils class by @file:JvmName,
 * which is how BibleItemViewHolder calls ViewUtils.show and ViewUtils.iconDrawable. iconOf builds
 * on iconDrawable, which colours the icon from a theme attribute resolved through
 * getColorFromAttr.
 */
@file:JvmName("ViewUtils")

package app.mainactivity

import android.content.Context
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.IIcon
import common.getColorFromAttr
import ua.lanlador.vkonteksti.R

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // INVISIBLE keeps the view's space in the layout, unlike gone, so neighbouring views do not
    // shift.
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** A toolbar icon of the given size (a dimension resource), in the toolbar icons' colour. */
fun iconOf(context: Context, icon: IIcon, @DimenRes size: Int): IconicsDrawable =
    iconDrawable(context, icon, R.attr.toolbarIconsColor).size(IconicsSize.res(size))

/** An icon in the colour of a theme attribute. */
fun iconDrawable(context: Context, icon: IIcon, @AttrRes colorAttr: Int): IconicsDrawable =
    IconicsDrawable(context, icon).color(IconicsColor.colorInt(context.getColorFromAttr(colorAttr)))
