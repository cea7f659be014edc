/*
 * Holds the Bible list screen's state as a StateFlow. Each public action sets Idle, does its
 * repository and file work on the IO dispatcher, then calls loadBibles, which reads the stored
 * Bibles and publishes Ready with a state for each Bible. Failures publish Error with a string
 * resource id. Download and delete change the Bible's file and downloaded flag and save it with
 * updateBible, so the reloaded list shows the new state.
 */
package evlavia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.repository.AppRepository

import logging.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import bibles.BibleItem

import ua.lanlador.vkonteksti.db.BibleDb
import ua.lanlador.vkonteksti.db.entities.Bible

class BibleListViewModel(
    private val repo: AppRepository
) : ViewModel() {

    /**
     * Starts as Idle, so a first collector sees loading before any list arrives.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Idle)
    /**
     * Exposed read-only; only this class sets values.
     */
    val uiState: StateFlow<UiState> = _uiState

    /**
     * The repository read runs on the IO dispatcher; the mapping and state update run back in
     * viewModelScope.
     */
    private fun loadBibles() = viewModelScope.launch {
        val storedBibles = withContext(Dispatchers.IO) {
            repo.getBibles()
        }

        // Example: a downloaded Bible other than UBIO_BIBLE becomes Deletable, and one not
        // downloaded becomes Downloadable.
        val bibleItems = storedBibles.map { bible ->
            BibleItem(
                bible,
                when {
                    // Checked before the downloaded flag, so this Bible gets UBIO status whether
                    // or not it is marked downloaded.
                    bible == Bible.UBIO_BIBLE        -> BibleItem.State.Checked
                    bible.downloaded                 -> BibleItem.State.Deletable
                    else                             -> BibleItem.State.Downloadable
                }
            )
        }

        _uiState.value = UiState.Ready(bibleItems)
    }

    /**
     * Idle while work runs, Ready with the list to display, Error with a message to show.
     */
    sealed interface UiState {
        object Idle                                         : UiState
        data class  Ready(val bibles: List<BibleItem>)     : UiState
        /**
         * errorMsgId holds a string resource id.
         */
        data class  Error(val errorMsgId: Int)              : UiState
    }

    fun deleteBible(bible: Bible) = viewModelScope.launch {
        // Idle is published while the work runs, replacing any earlier Ready or Error.
        _uiState.value = UiState.Idle

        withContext(Dispatchers.IO) {
            // The open database has to be closed before its file is removed
            if (repo.getBibleName() == bible.name)
                BibleDb.close()
            // When deleted is false, downloaded stays true, so the row is still Deletable after
            // the reload.
            val deleted = repo.deleteFile(bible.file)
            bible.downloaded = !deleted
            // Saved in both cases, so the stored flag matches what deleteFile reported.
            repo.updateBible(bible)
            if (!deleted) {
                Logger.warn("Unable to delete Bible ${bible.name}")
                _uiState.value = UiState.Error(ua.lanlador.vkonteksti.R.string.bible_could_not_be_deleted)
            }
        }
        loadBibles()
    }

    fun downloadBible(bible: Bible) = viewModelScope.launch {
        _uiState.value = UiState.Idle

        try {
            withContext(Dispatchers.IO) {
                // The path returned by the download is stored on the Bible before it is saved.
                val biblePath = repo.downloadBibleToFile(bible.name)
                bible.file = biblePath
                bible.downloaded = true

                repo.updateBible(bible)
            }
            // Reached only when the download and update succeed; on failure the Error state stays.
            loadBibles()
        }
        catch (e: Exception) {
            Logger.error(e, "Unable to download Bible ${bible.name}")
            _uiState.value = UiState.Error(ua.lanlador.vkonteksti.R.string.bible_could_not_be_downloaded)
        }
    }

    fun fetchBibles() = viewModelScope.launch {
        _uiState.value = UiState.Idle

        try {
            withContext(Dispatchers.IO) {
                // Fetched entries are stored as not downloaded, with the file path resolved
                // locally from name and file.
                val bibles = repo.fetchBibles().map { bible ->
                    Bible(
                        bible.name,
                        repo.getBibleFilePath(bible.name, bible.file),
                        bible.description,
                        bible.version,
                        false
                    )
                }
                // A failure in the fetch or the replace is only logged; no Error state is
                // published for it.
                repo.replaceBibles(bibles)
            }
        }
        catch (e: Exception) {
            Logger.error(e, "Unable to fetch bible list")
        }
        // Runs even when the fetch fails, so the list already stored is shown again.
        loadBibles()
    }
}
