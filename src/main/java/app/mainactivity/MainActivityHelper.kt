/*
 * Helpers for activities and views: hiding the soft keyboard of a view's window, turning a theme
 * attribute into a resource id through getAttr, and restarting at SplashActivity with the task
 * cleared.
 */
package app.mainactivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AttrRes
import common.getAttr
import ua.lanlador.vkonteksti.splash.SplashActivity

object MainActivityHelper {
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token ties the request to the window the view is attached to; flags 0 sets no
        // extra conditions for hiding.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The colour resource a theme attribute points at (for setBackgroundResource). */
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = context.getAttr(attr)

    /** Goes back to the start (the launcher), which opens the current quarter, on a fresh task. */
    fun navigateToMain(activity: Activity) {
        val intent = Intent(activity, SplashActivity::class.java)
        // CLEAR_TASK only takes effect together with NEW_TASK: the task's existing activities are
        // removed before SplashActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
