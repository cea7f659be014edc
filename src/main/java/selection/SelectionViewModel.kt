/*
 * Lets one screen tell others that the text settings changed. refresh sets selectionState to the
 * single Changed object, and LiveData delivers it to active observers. Because LiveData keeps its
 * last value, an observer that starts later also receives it.
 */
package selection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** What changed in the reader's choices. */
sealed class SelectionState {
    /** A text setting changed: an open lesson reloads. */
    object Changed : SelectionState()
}

/** Shared by the activity and its lesson screens: tells them the text settings changed. */
class SelectionViewModel : ViewModel() {
    private val mutableSelectionState = MutableLiveData<SelectionState>()
    val selectionState: LiveData<SelectionState> = mutableSelectionState

    /**
     * Must be called on the main thread, as LiveData.setValue requires.
     */
    fun refresh() {
        mutableSelectionState.value = SelectionState.Changed
    }
}
