/*
 * Loads the day list for one lesson of the current quarter's textbook and publishes it through a
 * state flow for the reading screen. Each call sets Loading, then resolves the quarter, textbook
 * and lesson through the repository, and ends in Ready or Error.
 */
package app.reading

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.AppRepository
import app.repository.Settings
import lessons.LessonHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import ua.lanlador.vkonteksti.repo.api.entities.DayType
import ua.lanlador.vkonteksti.repo.api.entities.LessonDay

class LessonDaysViewModel(private val repo: AppRepository, private val settings: Settings) :
    ViewModel() {
    interface UiState {
        object Loading : UiState
        data class Ready(val selectedDay: Int, val days: List<LessonDay>) : UiState
        object Error : UiState
    }

    /**
     * Starts at Loading, so collectors see it before the first call ends.
     */
    private val mutableState: MutableStateFlow<UiState> = MutableStateFlow(UiState.Loading)
    val state: StateFlow<UiState> = mutableState.asStateFlow()

    fun getLessonDayList(lessonIndex: Int, selectedDay: Int) = viewModelScope.launch {
        mutableState.value = UiState.Loading

        // A missing quarter returns early, leaving the state at Loading.
        val quarter = repo.getQuarter() ?: return@launch
        val textbook = repo.getTextbook(quarter)

        if (textbook == null) {
            Logger.error("Unable to get '$quarter' textbook")
            mutableState.value = UiState.Error
            return@launch
        }

        // lessonIndex counts from 1: index 1 reads lessons[0].
        val lesson = textbook.lessons[lessonIndex - 1]
        // A selectedDay of -1 means no explicit choice, so a current lesson opens on today's day
        // index and any other on day 0.
        val daySelected = if (selectedDay == -1) {
            if (LessonHelper.isCurrent(lesson)) LessonHelper.currentDayIndex() else 0
        } else {
            selectedDay
        }

        // The days are copied into a new list, so adding the story day leaves lesson.days
        // unchanged.
        val days = mutableListOf<LessonDay>().also { it.addAll(lesson.days) }

        // Append the missionary story as an extra day after the seventh one
        val lastDay = days[6]
        if (repo.hasStoryFile(quarter, lastDay)) {
            days.add(LessonDay("story", lastDay.date, DayType.MISSIONARY_STORY))
        }

        // If the content check fails, sync is reset and Error is published, not Ready.
        if (repo.areLessonsPresent(quarter, days)) {
            mutableState.value = UiState.Ready(daySelected, days)
        } else {
            settings.resetSync()
            mutableState.value = UiState.Error
        }
    }
}
