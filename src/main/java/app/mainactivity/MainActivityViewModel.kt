/*
 * Backs the main screen with a ViewModel that passes file lookups and text display settings
 * straight to AppRepository and runs two background checks against the remote textbook source.
 * checkForNewQuarter fetches the latest textbook and publishes its quarter through uiState when it
 * directly follows the given textbook and is not stored yet. checkForCurrentQuarterUpdates
 * re-downloads the given quarter when the remote copy is newer and records the outcome in a
 * separate private flow. Both checks run in viewModelScope on the IO dispatcher and turn any
 * exception into UiState.Error.
 */
package app.mainactivity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.Logger
import app.repository.AppRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import ua.lanlador.vkonteksti.data.TextProperties
import ua.lanlador.vkonteksti.repo.api.entities.Textbook

class MainActivityViewModel(
    private val repository: AppRepository
) : ViewModel() {
    /**
     * Starts as Loading and is written only by checkForNewQuarter.
     */
    private val mutableUiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState = mutableUiState.asStateFlow()

    fun getQuarterFile(quarterStr: String): File = repository.getQuarterFile(quarterStr)
    fun isQuarterCached(quarterStr: String): Boolean = repository.isQuarterDownloaded(quarterStr)

    sealed interface UiState {
        object Loading : UiState
        object Error : UiState
        data class Ready(val quarterStr: String) : UiState
    }

    fun getTextProperties() = repository.getTextProperties()

    fun setTextSize(textSize: Int) = repository.setFontSize(textSize)
    fun setTheme(style: TextProperties.Theme) = repository.setTheme(style)
    fun setFont(font: TextProperties.Font) = repository.setFont(font)

    /**
     * Holds the result of checkForCurrentQuarterUpdates: Loading while it runs, Ready with the
     * quarter after a download, and Error on failure.
     */
    private val mutableNewQuarterState = MutableStateFlow<UiState>(UiState.Loading)
    private val newQuarterState = mutableNewQuarterState.asStateFlow()

    /**
     * Does nothing when the textbook is null or sync is disabled.
     */
    fun checkForCurrentQuarterUpdates(textbook: Textbook?) = viewModelScope.launch {
        if (textbook == null) {
            return@launch
        }

        val contentUpdatesEnabled = repository.isSyncEnabled()

        if (contentUpdatesEnabled) {
            mutableNewQuarterState.value = UiState.Loading

            withContext(Dispatchers.IO) {
                Logger.info("Checking for content updates for textbook \"${textbook.quarter}\"")
                try {
                    val remoteLatestQuarter = withContext(Dispatchers.IO) {
                        repository.fetchTextbook(textbook.quarter)
                    }
                    val localTextbook = repository.getTextbook(remoteLatestQuarter.quarter)
                    // A download happens only when a local copy exists and the remote updatedAt is
                    // strictly later; equal timestamps count as no update.
                    if (localTextbook != null && remoteLatestQuarter.updatedAt.isAfter(localTextbook.updatedAt)) {
                        Logger.info("Loading content updates for textbook '${remoteLatestQuarter.quarter}'")
                        withContext(Dispatchers.IO) {
                            repository.downloadTextbook(remoteLatestQuarter.quarter)
                        }
                        mutableNewQuarterState.value = UiState.Ready(remoteLatestQuarter.quarter)
                    } else {
                        Logger.info("There are no content updates for textbook '${remoteLatestQuarter.quarter}'")
                    }
                    // Runs after every check that completes, whether or not anything was
                    // downloaded, but is skipped when an exception is thrown.
                    repository.clearSettings()
                } catch (e: Exception) {
                    mutableNewQuarterState.value = UiState.Error
                    Logger.error(e, "Unable to check content updates for \"${textbook.quarter}\"")
                }
            }
        }
    }

    /**
     * Перевіряє, чи не вийшов новий квартал
     */
    fun checkForNewQuarter(textbook: Textbook) = viewModelScope.launch {
        Logger.info("Checking for latest textbook, newer than ${textbook.quarter}")
        mutableUiState.value = UiState.Loading

        withContext(Dispatchers.IO) {
            try {
                val latestTextbook = withContext(Dispatchers.IO) {
                    repository.fetchTextbook("latest")
                }

                // Takes the seventh day of the last lesson, so each lesson is expected to have at
                // least seven days; an index error lands in the catch below.
                val lastDate = textbook.lessons[textbook.lessons.size - 1].days[6].date
                val firstDate = latestTextbook.lessons[0].days[0].date

                // Reports the latest quarter only if it is not stored locally and its first day is
                // exactly one day after the given textbook's last day.
                if (repository.getTextbook(latestTextbook.quarter) == null && lastDate.plusDays(1) == firstDate) {
                    mutableUiState.value = UiState.Ready(latestTextbook.quarter)
                }
            } catch (e: Exception) {
                Logger.error(e, "Unable to check for latest textbook")
                mutableUiState.value = UiState.Error
            }
        }
    }
}
