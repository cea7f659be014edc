/*
 * Resolves theme attributes through the context's theme, following references, either to the
 * resource id they end at or to a colour int.
 */
package common

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/** The resource id that a theme attribute points at. */
fun Context.getAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // An attribute the theme does not define leaves resourceId at 0.
    return value.resourceId
}

/** The colour of a theme attribute, whether it holds a colour or a colour resource. */
fun Context.getColorFromAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}
