/*
 * Shows a loading screen while the view model fetches a textbook, then hands that textbook to
 * MainActivity. onCreate picks a theme, inflates the layout, starts collecting states and only
 * then requests the first load. Loading shows progress, NotFound shows an error text that also
 * works as the retry button, and Ready opens the main screen and closes this one.
 */
package ua.lanlador.vkonteksti.splash

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import app.mainactivity.hide
import app.mainactivity.show
import kotlinx.coroutines.flow.collect
import org.koin.androidx.viewmodel.ext.android.viewModel
import ua.lanlador.vkonteksti.MainActivity
import ua.lanlador.vkonteksti.R
import ua.lanlador.vkonteksti.data.TextProperties
import binding.LoadingBinding
import ua.lanlador.vkonteksti.repo.api.entities.Textbook
import ui.splash.SplashViewModel
import ui.splash.SplashViewModel.ScreenState

class SplashActivity : AppCompatActivity() {

    private val viewModel: SplashViewModel by viewModel()
    /**
     * The lookup finds the layout_loading view, so the binding can only be read after
     * setContentView.
     */
    private val binding by viewBinding { activity -> LoadingBinding.bind(ActivityCompat.requireViewById(activity, R.id.layout_loading)) }

    private fun startMainActivity(quarter: Textbook) {
        // The Textbook is passed as a Parcelable under QUARTER_ARG, using its writeToParcel and
        // CREATOR.
        val args = bundleOf("QUARTER_ARG" to quarter)
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(args)
        startActivity(intent)
        overridePendingTransition(

            android.R.anim.fade_in,
            android.R.anim.fade_out,
        )
        // Finishing removes the splash screen, so Back from MainActivity does not come back here.
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    private fun onRetryClicked(view: View) {
        // A tap retries only while the error text is showing, so taps during loading do nothing.
        if (binding.messageText.text == getString(R.string.loading_error_text)) {
            retry()
        }
    }

    private fun retry() {
       viewModel.loadQuarter()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be set before setContentView so the inflated views pick it up; DARK and
        // SEPIA share the dark style, and any other value keeps the default.
        val theme = viewModel.getTextProperties().theme
        if (theme == TextProperties.Theme.LIGHT) {
            setTheme(R.style.Theme_Vkonteksti_Light)
        }

        if (theme == TextProperties.Theme.DARK
            || theme == TextProperties.Theme.SEPIA) {
            setTheme(R.style.Theme_Vkonteksti_Dark)
        }

        setContentView(R.layout.activity_loading)

        binding.messageText.setOnClickListener { onRetryClicked(it) }

        lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                when (state) {
                    is ScreenState.Loading -> {
                        binding.progressBar.show()
                        binding.messageText.setText(R.string.loading_in_progress_text)
                    }
                    is ScreenState.Ready -> startMainActivity(state.textbook)
                    is ScreenState.NotFound -> {
                        binding.progressBar.hide()
                        binding.messageText.setText(R.string.loading_error_text)
                    }
                }
            }
        }
        // The load is requested only after the collector is launched.
        retry()
    }
}
