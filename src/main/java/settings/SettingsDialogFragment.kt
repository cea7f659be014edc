/*
 * Builds a dialog from R.layout.dialog_settings whose controls start from the text properties of
 * the activity-shared MainActivityViewModel. Each change goes to the listener given to
 * setListener, and the dialog itself stores nothing, so with no listener a change only moves the
 * controls. Theme and font are radio groups that the THEMES and FONTS tables turn into enum
 * values. Text size is a seek bar whose progress is offset by TextProperties.MIN_SCALE.
 */
package settings

import android.app.Dialog
import android.os.Bundle
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.mainactivity.MainActivityViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ua.lanlador.vkonteksti.R
import ua.lanlador.vkonteksti.data.TextProperties

/** Lets the reader pick the theme, the font and the text size; each choice goes to the listener. */
class SettingsDialogFragment : DialogFragment() {

    /**
     * Theme and font are reported as soon as a button is checked; size is reported when a drag
     * ends.
     */
    interface Listener {
        fun onThemeSelected(theme: TextProperties.Theme)
        fun onFontSelected(font: TextProperties.Font)
        fun onTextSizeSelected(textSize: Int)
    }

    /**
     * Koin resolves the host activity's view model, so the dialog reads the same text properties
     * the activity uses.
     */
    private val mainViewModel: MainActivityViewModel by sharedViewModel()
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_settings, null, false)
        val properties = mainViewModel.getTextProperties()

        val themeGroup = view.findViewById<RadioGroup>(R.id.settings_theme)
        // Checks the button whose THEMES value equals the stored theme; first throws
        // NoSuchElementException if no entry matches. The check comes before the listener is
        // attached, so this initial selection is not reported.
        themeGroup.check(THEMES.entries.first { it.value == properties.theme }.key)
        themeGroup.setOnCheckedChangeListener { _, id -> listener?.onThemeSelected(THEMES.getValue(id)) }

        val fontGroup = view.findViewById<RadioGroup>(R.id.settings_font)
        fontGroup.check(FONTS.entries.first { it.value == properties.font }.key)
        fontGroup.setOnCheckedChangeListener { _, id -> listener?.onFontSelected(FONTS.getValue(id)) }

        // The bar runs from the smallest scale up to MAX_SCALE, in percent
        val sizeText = view.findViewById<TextView>(R.id.settings_text_size_value)
        val sizeBar = view.findViewById<SeekBar>(R.id.settings_text_size)
        // Progress is size minus MIN_SCALE, so the bar's ends are MIN_SCALE and MAX_SCALE; were
        // MIN_SCALE 50, max would be 150 and a stored size of 120 would sit at progress 70.
        sizeBar.max = MAX_SCALE - TextProperties.MIN_SCALE
        sizeBar.progress = properties.size - TextProperties.MIN_SCALE
        sizeText.text = getString(R.string.settings_text_size_value, properties.size)
        sizeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs on every progress change, including ones not made by the user, and only
                // updates the label.
                sizeText.text = getString(R.string.settings_text_size_value, progress + TextProperties.MIN_SCALE)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener?.onTextSizeSelected(seekBar.progress + TextProperties.MIN_SCALE)
            }
        })

        // The close button has no handler: AlertDialog dismisses on any button, and each choice
        // has already been sent.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_title)
            .setView(view)
            .setPositiveButton(R.string.settings_close, null)
            .create()
    }

    companion object {
        const val TAG = "SettingsDialogFragment"
        private const val MAX_SCALE = 200

        /**
         * Keyed by radio button id: onCreateDialog searches it by value to check a button, and
         * getValue turns a checked id back into a theme, throwing for an id not listed.
         */
        private val THEMES = mapOf(
            R.id.settings_theme_light to TextProperties.Theme.LIGHT,
            R.id.settings_theme_dark to TextProperties.Theme.DARK,
            R.id.settings_theme_sepia to TextProperties.Theme.SEPIA,
        )
        private val FONTS = mapOf(
            R.id.settings_font_lora to TextProperties.Font.LORA,
            R.id.settings_font_lato to TextProperties.Font.LATO,
            R.id.settings_font_pt_sans to TextProperties.Font.PT_SANS,
            R.id.settings_font_pt_serif to TextProperties.Font.PT_SERIF,
        )
    }
}
