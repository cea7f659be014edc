/*
 * Fills the version line of the about screen from the installed package's version name once the
 * layout is inflated. Everything else on the screen comes from the layout itself.
 */
package about

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import ua.lanlador.vkonteksti.R

/** The about screen: the app's name, version and what it does. */
class AboutFragment : Fragment(R.layout.fragment_about) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Flags 0 asks for no extra package details. A null version name becomes an empty string,
        // so the format string below never receives null.
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        ViewCompat.requireViewById<TextView>(view, R.id.about_version).text = getString(R.string.about_version, versionName)
    }
}
