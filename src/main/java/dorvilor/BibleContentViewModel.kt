/*
 * Backs a Bible reading screen: it lists the downloaded Bibles with the active one first, and
 * renders requested references to HTML through a Pebble template. fetchBibleNames reads the stored
 * active name, switches it to "UBIO" when that Bible is not downloaded, and publishes the ordered
 * names through LiveData. loadContent looks up each reference in the chosen Bible's database on
 * the IO dispatcher, renders the template, and publishes Idle, then Ready or Error, through a
 * StateFlow. Both run in viewModelScope and return their Job, so callers can wait for them or
 * cancel them.
 */
package dorvilor

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.AppRepository
import io.pebbletemplates.pebble.PebbleEngine
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.StringWriter
import ua.lanlador.vkonteksti.R
import ua.lanlador.vkonteksti.data.BibleReference
import ua.lanlador.vkonteksti.db.BibleDb
import ua.lanlador.vkonteksti.db.entities.Bible
import ua.lanlador.vkonteksti.db.entities.Verse

class BibleContentViewModel(
    private val repo: AppRepository,
    private val engine: PebbleEngine,
) : ViewModel() {
    private val bibleNames: MutableLiveData<List<String>> = MutableLiveData()
    val bibleNamesLive: LiveData<List<String>> = bibleNames

    private val mutableState = MutableStateFlow<ViewState>(ViewState.Idle)
    val state = mutableState.asStateFlow()

    fun fetchBibleNames(): Job {
        return viewModelScope.launch {
            var bibleName = repo.getBibleName()
            val bibles = withContext(Dispatchers.IO) {
                repo.getDownloadedBibles()
            }
            // A missing match, or a match not marked downloaded, makes "UBIO" the active Bible and
            // saves that choice through the repository.
            if (bibles.firstOrNull { it.name == bibleName }?.downloaded != true) {
                bibleName = "UBIO"
                selectBible(bibleName)
            }

            val names = bibles.map { it.name }.toMutableList()

            // Removing the name and then inserting it at index 0 leaves a single copy at the
            // front. "UBIO" is inserted even when it is not in the list.
            names.remove(bibleName)
            names.add(0, bibleName) // Always show active Bible name first
            bibleNames.value = names
        }
    }

    fun loadContent(
        context: Context,
        bibleName: String,
        verse: String,
    ): Job {
        return viewModelScope.launch {
            // Idle is published first, so a screen showing the last result drops it while the new
            // load runs.
            mutableState.value = ViewState.Idle

            // Any exception during lookup or rendering ends up in getOrElse below and becomes an
            // Error state.
            kotlin.runCatching {
                val textProperties = repo.getTextProperties()
                val html = withContext(Dispatchers.IO) {
                    val bibleReferences = BibleReference.fromString(verse)
                    val versesMap = LinkedHashMap<String, List<Verse>>()
                    // An unknown Bible name falls back to the bundled default instead of failing.
                    val bible = repo.getBible(bibleName) ?: Bible.UBIO_BIBLE // Use default Bible as fallback
                    val bibleDao = BibleDb.getInstance(context, bible).bibleDao

                    for (bibleReference in bibleReferences) {
                        // The book is found by its mapped number when the repository knows one.
                        // Otherwise, or when that number has no book, it is found by the
                        // reference's short name.
                        val bookNumber = repo.getBookNumber(bibleReference.book)
                        val book = bookNumber?.let { bibleDao.getBookByNumber(bookNumber) }
                            ?: bibleDao.getBookByShortName(bibleReference.book)

                        val verses = mutableListOf<Verse>()
                        val title = when {
                            book != null -> {
                                val bookLongName = book.longName

                                verses += when {
                                    // A reference with no verse numbers loads the whole chapter.
                                    bibleReference.verses.isEmpty() -> bibleDao.getVerses(
                                        book.bookNumber,
                                        bibleReference.chapter
                                    )
                                    else -> bibleDao.getVersesByNumbers(
                                        book.bookNumber,
                                        bibleReference.chapter,
                                        bibleReference.verses
                                    )
                                }
                                bibleReference.toString(bookLongName)
                            }

                            else -> {
                                // Set on the main thread, where the screen sees it before Ready.
                                withContext(Dispatchers.Main) { mutableState.value = ViewState.Error(R.string.bible_book_not_found) }
                                // The unresolved name becomes the title, and the entry keeps an
                                // empty verse list.
                                bibleReference.toString(bibleReference.book)
                            }
                        }
                        // LinkedHashMap keeps references in input order. A repeated title replaces
                        // the earlier verses but keeps the first position.
                        versesMap[title] = verses
                    }

                    val stringWriter = StringWriter()
                    // The template receives the ordered verse map plus the theme and font CSS. The
                    // text size is not passed to it and goes out with Ready instead.
                    engine
                        .getTemplate("assets/web/bible.html")
                        .evaluate(
                            stringWriter,
                            mapOf(
                                "references" to versesMap,
                                "theme" to textProperties.theme.css,
                                "font" to textProperties.font.css,
                            )
                        )

                    stringWriter.toString()
                }
                mutableState.value = ViewState.Ready(
                    content = html,
                    size = textProperties.size,
                )
            }.getOrElse { throwable ->
                Logger.d(throwable, "Unable to parse reference '$verse' in '$bibleName'")
                // Every failure maps to the book-not-found message, whatever the cause, and the
                // cause is only logged.
                mutableState.value = ViewState.Error(R.string.bible_book_not_found)
            }
        }
    }

    fun selectBible(bibleName: String) {
        repo.setActiveBible(bibleName)
    }

    /**
     * Idle marks a load in progress or not yet started. Error carries a string resource ID, and
     * Ready carries rendered HTML and a text size.
     */
    sealed interface ViewState {

        object Idle : ViewState

        data class Error(
            @StringRes val error: Int,
        ) : ViewState

        data class Ready(
            val content: String,
            val size: Int,
        ) : ViewState
    }
}
