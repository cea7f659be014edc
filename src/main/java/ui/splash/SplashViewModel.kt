/*
 * Drives the splash screen: loadQuarter looks up the saved quarter's textbook and publishes
 * Loading, Ready or NotFound through state. When a saved title exists and repo.getTextbook returns
 * a textbook for it, the state goes straight to Ready. Otherwise the title, or "latest" when none
 * is saved, is downloaded on the IO dispatcher and the result is looked up again. Any thrown
 * failure during that download or lookup is logged and ends in NotFound.
 */
package ui.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.AppRepository
import app.repository.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import ua.lanlador.vkonteksti.data.TextProperties
import ua.lanlador.vkonteksti.repo.api.entities.Textbook

class SplashViewModel(
    val repo: AppRepository,
    val settings: Settings
) : ViewModel() {
    private val mutableState = MutableStateFlow<ScreenState>(ScreenState.Loading)
    val state: StateFlow<ScreenState> = mutableState.asStateFlow()

    fun getTextProperties(): TextProperties = repo.getTextProperties()

    fun loadQuarter() = viewModelScope.launch {
        // Resetting to Loading first means that a repeated call shows progress again before any
        // result.
        mutableState.value = ScreenState.Loading

        val quarterTitle = settings.getQuarter()
        val quarter = quarterTitle?.let { repo.getTextbook(it) }

        if (quarterTitle == null || quarter == null) {
            val title = quarterTitle ?: "latest"
            Timber.d("Loading quarter \"$title\"")
            try {
                val textbook = withContext(Dispatchers.IO) { repo.downloadTextbook(title) }
                // A null lookup of the downloaded result gives NotFound rather than Ready.
                val loadedQuarter = repo.getTextbook(textbook)
                if (loadedQuarter != null) {
                    mutableState.value = ScreenState.Ready(loadedQuarter)
                } else {
                    mutableState.value = ScreenState.NotFound
                }
            } catch (t: Throwable) {
                Timber.e(t, "Unable to load quarter \"$title\"")
                mutableState.value = ScreenState.NotFound
            }
        } else {
            mutableState.value = ScreenState.Ready(quarter)
        }
    }

    sealed interface ScreenState {
        object Loading : ScreenState
        data class Ready(val textbook: Textbook) : ScreenState
        object NotFound : ScreenState
    }
}
