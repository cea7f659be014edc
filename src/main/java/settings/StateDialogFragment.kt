/*
 * Asks whether to open the quarter named in the fragment's arguments; newInstance puts the name
 * there, so it survives the fragment being recreated. Confirming stores it with
 * Settings.setCurrentQuarter before SplashActivity starts, so the new start already reads it.
 * Later only dismisses.
 */
package settings

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.repository.Settings
import org.koin.android.ext.android.inject
import ua.lanlador.vkonteksti.R
import ua.lanlador.vkonteksti.splash.SplashActivity

/**
 * Offers a new quarter. Taking it makes it the current quarter and goes back to the start, which
 * downloads and opens it.
 */
class StateDialogFragment : DialogFragment() {

    private val settings: Settings by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the fragment was created without newInstance.
        val quarterStr = requireArguments().getString(ARG_QUARTER)!!
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.new_quarter_title)
            .setMessage(getString(R.string.new_quarter_message, quarterStr))
            .setPositiveButton(R.string.new_quarter_open) { _, _ ->
                settings.setCurrentQuarter(quarterStr)
                val intent = Intent(requireContext(), SplashActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every activity of the task, so back cannot
                // return to the previous quarter's screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                requireActivity().finish()
            }
            .setNegativeButton(R.string.new_quarter_later, null)
            .create()
    }

    companion object {
        const val TAG = "StateDialogFragment"
        private const val ARG_QUARTER = "quarter_str"

        fun newInstance(quarterStr: String): StateDialogFragment =
            StateDialogFragment().apply { arguments = bundleOf(ARG_QUARTER to quarterStr) }
    }
}
