/*
 * Holds the textbook screen's state as a StateFlow that starts as Loading. loadTextbooks fetches
 * the list on the IO dispatcher and turns each entry into a TextbookItem. On any failure it falls
 * back to locally stored textbooks. Deleting the current quarter or choosing a new one moves the
 * state through Loading to Done.
 */
package textbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.AppRepository
import app.repository.Settings
import app.textbook.ApiClient
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ua.lanlador.vkonteksti.repo.api.entities.Textbook

class TextbookViewModel(
    private val repo: AppRepository,
    private val settings: Settings,
) : ViewModel() {

    /**
     * Done carries no list; it is set only after the settings have been cleared or the current
     * quarter has been changed.
     */
    sealed interface UiState {
        object Empty : UiState
        object Loading : UiState
        object Done : UiState
        data class Ready(val textbooks: List<TextbookItem>) : UiState
    }

    private val _state = MutableStateFlow<UiState>(UiState.Loading)
    val state = _state.asStateFlow()

    /**
     * Called after withContext returns, so these per-item repo lookups run on the coroutine's own
     * dispatcher rather than IO.
     */
    private fun List<Textbook>.toTextbookItems(): List<TextbookItem> {
        return this.map { textbook ->
            TextbookItem(
                textbook = textbook,
                coverUrl = ApiClient.instance.getCoverUrl(textbook.quarter),
                quarterFile = repo.getQuarterFile(textbook.quarter),
                status = if (repo.hasTextbook(textbook.quarter)) {
                    TextbookItem.Status.Downloaded
                } else {
                    TextbookItem.Status.NotDownloaded
                },
                selected = repo.getQuarter() == textbook.quarter,
            )
        }
    }

    fun deleteTextbook(quarterStr: String, currentQuarter: Boolean) = viewModelScope.launch {
        withContext(Dispatchers.IO) { repo.deleteQuarter(quarterStr) }
        // Deleting a quarter that is not current leaves the state untouched, so a Ready list still
        // shows it until the next load.
        if (currentQuarter) {
            _state.value = UiState.Loading
            settings.clear()
            _state.value = UiState.Done
        }
    }

    fun loadTextbooks() = viewModelScope.launch {
        _state.value = UiState.Loading
        try {
            val textbooks = withContext(Dispatchers.IO) { repo.fetchTextbooks() }
            _state.value = UiState.Ready(textbooks.toTextbookItems())
        } catch (e: Throwable) {
            Logger.d(e, "Unable to load textbooks")
            // Fall back to the textbooks stored locally
            val localTextbooks = repo.getLocalTextbooks()
            // Empty appears only in this fallback; a successful fetch that returns no textbooks
            // yields Ready with an empty list.
            _state.value = if (localTextbooks.isEmpty()) {
                UiState.Empty
            } else {
                UiState.Ready(localTextbooks.toTextbookItems())
            }
        }
    }

    fun markSelectedTextbookAsCurrent(quarterStr: String) = viewModelScope.launch {
        _state.value = UiState.Loading
        settings.setCurrentQuarter(quarterStr)
        _state.value = UiState.Done
    }
}
