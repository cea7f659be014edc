/*
 * Renders a lesson day into HTML through a Pebble template, and stores the reader's comments and
 * highlights for that day through the repository. loadContent sets the day key in dayMillis, fills
 * the template and publishes the page through state. handleContentAction then takes web view
 * actions and either updates LiveData or writes rows under that same key. loadContentData reads
 * those rows back as Loaded, so it must run after loadContent has set dayMillis.
 */
package app.reading

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mainactivity.Helpers
import app.repository.AppRepository
import io.pebbletemplates.pebble.PebbleEngine
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.StringWriter
import java.time.LocalDate
import java.time.ZoneId
import ua.lanlador.vkonteksti.data.TextProperties
import ua.lanlador.vkonteksti.db.entities.Comment
import ua.lanlador.vkonteksti.db.entities.Highlight
import ua.lanlador.vkonteksti.repo.api.entities.DayType
import ua.lanlador.vkonteksti.repo.api.entities.LessonDay
import util.DateFormatter

class ReadingContentViewModel(
    private val repo: AppRepository,
    private val engine: PebbleEngine
): ViewModel() {
    /**
     * Day key: epoch millis of the date's UTC midnight plus a day-type offset; it stays 0 until
     * loadContent runs.
     */
    private var dayMillis: Long = 0

    private val themedVerseMutable = MutableLiveData<Pair<String, TextProperties.Theme>>()
    val themedVerse: LiveData<Pair<String, TextProperties.Theme>> = themedVerseMutable
    private val verseMutable = MutableLiveData<String>()
    private val noteTextMutable = MutableLiveData<String?>()
    val noteText: LiveData<String?> = noteTextMutable
    private val commentTextMutable = MutableLiveData<String?>()
    val commentText: LiveData<String?> = commentTextMutable
    private val highlightTextMutable = MutableLiveData<String?>()
    val highlightText: LiveData<String?> = highlightTextMutable
    private val commentsLive = MutableLiveData<List<Comment>>()

    private val stateFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState.Idle)
    val state: StateFlow<UiState> = stateFlow.asStateFlow()

    private fun publishVerse(verseFromAction: String) {
        // The verse arrives Base64-encoded and is paired with the theme read at this moment.
        val decoded = String(Base64.decode(verseFromAction, Base64.DEFAULT))
        themedVerseMutable.value = Pair(decoded, repo.getTextProperties().theme)
    }

    private suspend fun onComment(verse: String, message: String) {
        // A blank message deletes an existing comment for this verse, and any other message edits
        // that row in place; with no row, a new Comment keyed by dayMillis and verse goes to
        // updateComment.
        repo
            .getComment(dayMillis, verse)
            ?.run {
                if (message.isBlank()) {
                    repo.deleteComment(this)
                } else {
                    comment = message
                    repo.updateComment(this)
                }
            }
            ?: run {
                val newComment = Comment(
                    date = dayMillis,
                    inputId = verse,
                    comment = message
                )
                repo.updateComment(newComment)
            }
    }

    private suspend fun onHighlight(unwrappedHighlight: String?) {
        // Null highlight text is ignored and stored data stays as it was.
        unwrappedHighlight ?: return
        val highlight = Helpers.decode(unwrappedHighlight)
        // Once the type markers are stripped, an empty remainder means no ranges are left, so the
        // stored row is deleted; with no stored row, even such a value is inserted.
        repo
            .getHighlight(dayMillis)
            ?.let { hl ->
                if (
                    highlight
                        .replace("type:textContent", "")
                        .replace("type:TextRange", "")
                        .isBlank()
                ) {
                    repo.deleteHighlight(hl)
                    // Because let is inline, this returns from onHighlight; without it the deleted
                    // row would be written back below.
                    return
                }
                hl.highlight = highlight
                repo.insertHighlight(hl)
            }
            ?: repo.insertHighlight(
                Highlight(
                    dayMillis,
                    highlight
                )
            )
    }

    /**
     * Each action gets its own coroutine on viewModelScope's main dispatcher, so the LiveData
     * assignments run on the main thread.
     */
    fun handleContentAction(action: WebViewAction) = viewModelScope.launch {
        when (action) {
            is WebViewAction.PublishVerse -> publishVerse(action.verse)
            is WebViewAction.CommentAction -> onComment(action.verse, action.text)
            is WebViewAction.HighlightAction -> onHighlight(action.text)
            is WebViewAction.NoteAction -> noteTextMutable.value = action.text
            is WebViewAction.CommentTextAction -> commentTextMutable.value = action.text
            is WebViewAction.HighlightTextAction -> highlightTextMutable.value = action.text
        }
    }

    fun loadContent(
        quarter: String,
        lessonDay: LessonDay
    ) = viewModelScope.launch {
        // Resetting to Idle drops the previous page while this one loads.
        stateFlow.value = UiState.Idle
        try {
            val title = lessonDay.title
            val date = lessonDay.date
            dayMillis =
                date
                    .atStartOfDay(ZoneId.of("UTC"))
                    .toInstant()
                    .toEpochMilli()
            when (lessonDay.type) {
                // Offsets of 1 and 2 ms keep intro and story days apart from the lesson on the
                // same date; for example, 1970-01-02 gives 86_400_000, and its intro day becomes
                // 86_400_001.
                DayType.INTRO -> dayMillis++
                DayType.MISSIONARY_STORY -> dayMillis += 2
                DayType.LESSON -> Unit // do nothing
            }
            val formattedDate = DateFormatter.format(date, "EEEE, d MMMM")
            val text = repo.getLessonText(quarter, lessonDay)
            // Intro and story days share assets/web/story.html; lessons use lesson.html.
            val textType = when (lessonDay.type) {
                DayType.INTRO, DayType.MISSIONARY_STORY -> "story"
                DayType.LESSON -> "lesson"
            }
            val textProperties = repo.getTextProperties()
            val template = engine.getTemplate("assets/web/$textType.html")
            val sink = StringWriter()
            template.evaluate(
                sink,
                mapOf(
                    "title" to title,
                    "date" to formattedDate,
                    "text" to text,
                    "theme" to textProperties.theme.css,
                    "font" to textProperties.font.css
                )
            )
            stateFlow.value = UiState.Ready(sink.toString(), textProperties.size)
        } catch (e: Throwable) {
            // A failure in the repository, template lookup or rendering ends in Error rather than
            // leaving the state at Idle.
            Timber.e(e, "Unable to load lesson with date ${lessonDay.date} in $quarter")
            stateFlow.value = UiState.Error
        }
    }

    /**
     * The day-type offset is the one loadContent added to this day's key, so intro and story
     * days find their own rows.
     */
    fun loadContentData(date: LocalDate) = viewModelScope.launch {
        // After an intro day, dayMillis mod 86_400_000 is 1, so this date's key also ends in +1.
        val millis = date
            .atStartOfDay(ZoneId.of("UTC"))
            .toInstant()
            .toEpochMilli() + dayMillis.mod(86_400_000L)
        // Both reads run on the IO dispatcher, one after the other, and Loaded then replaces
        // whatever state loadContent last set.
        val highlight = withContext(Dispatchers.IO) { repo.getHighlight(millis) }
        val comments = withContext(Dispatchers.IO) { repo.getComments(millis) }
        stateFlow.value = UiState.Loaded(highlight?.highlight, comments)
    }

    /**
     * Loaded.highlights is null when no highlight row is stored for the key.
     */
    sealed interface UiState {
        object Idle : UiState
        object Error : UiState
        data class Ready(val content: String, val size: Int) : UiState
        data class Loaded(val highlights: String?, val comments: List<Comment>) : UiState
    }
}
