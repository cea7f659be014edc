package app.repository

import app.textbook.ApiClient
import app.textbook.TextbookApi
import app.textbook.TextbookStorage
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ua.lanlador.vkonteksti.data.TextProperties
import ua.lanlador.vkonteksti.db.VkontekstiDb
import ua.lanlador.vkonteksti.db.entities.Bible
import ua.lanlador.vkonteksti.db.entities.Comment
import ua.lanlador.vkonteksti.db.entities.Highlight
import ua.lanlador.vkonteksti.repo.api.entities.LessonDay
import ua.lanlador.vkonteksti.repo.api.entities.Textbook

class AppRepository(
    private val db: VkontekstiDb,
    private val storageApi: TextbookStorage,
    private val settings: Settings
) {

    private val api: TextbookApi = ApiClient.getApi()

    /**
     * True only when storage returns a textbook for this quarter.
     */
    fun hasTextbook(quarter: String) = storageApi.getTextbook(quarter) != null

    fun getBibleVersion( name : String ) = storageApi.getBibleVersion(name)

    fun getBibleFilePath(bibleName: String, dbName:String): String {
        // A ".zip" suffix is dropped only when present, e.g. "KJV" and "kjv.db.zip" give
        // "<biblesDir>/KJV/kjv.db", and "kjv.db" is kept as is.
        val path = "${storageApi.getBiblesDir()}/$bibleName/${dbName.removeSuffix(".zip")}"
       return path
    }

    fun getBibleName() = settings.getBibleName()

    fun getLanguage() = settings.getLanguage()

    fun setActiveBible(bibleName: String) = settings.setActiveBible(bibleName)

    fun setFont(font: TextProperties.Font) = settings.setFont(font)
    fun setFontSize(sp: Int) = settings.setFontSize(sp)
    fun setTheme(style: TextProperties.Theme) = settings.setTheme(style)

    fun clearSettings() = settings.clear()

    fun saveLessonDays( quarter: String, lessonDays: List<LessonDay>) : Boolean {
        val result = storageApi.fridaysExistInRepo(quarter, lessonDays)
        return result
    }

    fun saveLessonDay(quarter: String, friday: LessonDay) : Boolean {
        val result = storageApi.storyFileExists(quarter, friday)
        return result
    }

    fun getQuarterFile(quarterStr: String) = storageApi.getQuarterCoverFile(quarterStr)

    fun getLessonPath(quarter: String, lessonDay: LessonDay): String? {
        return storageApi.getStoryFilePath(quarter, lessonDay)
    }

    fun getTextbook( quarter: String): Textbook? {
        return storageApi.getTextbook(quarter)
    }

    /** --- REST --- **/

    suspend fun fetchBibles() = api.getBibles()

    suspend fun fetchTextbooks() = api.getTextbooks()

    suspend fun fetchTextbook(quarter: String) = api.getTextbook(quarter)

    fun getTextProperties() = settings.getTextProperties()

    fun isFirstLaunch(): Boolean = settings.isFirstLaunch()

    fun isQuarterDownloaded(quarterStr: String) = storageApi.isQuarterDownloaded(quarterStr)

    fun deleteQuarter(quarter: String) = storageApi.deleteQuarter(quarter)

    fun deleteFile(file: String): Boolean = storageApi.deleteFile(file)

    suspend fun insertComment(comment: Comment) { db.commentDao().insertComment(comment) }

    suspend fun updateComment(comment: Comment) { db.commentDao().updateComment(comment) }

    suspend fun insertHighlight(highlight: Highlight) { db.highlightDao().insertHighlight(highlight) }

    suspend fun updateHighlight(highlight: Highlight) { db.highlightDao().updateHighlight(highlight) }

    suspend fun getHighlight(id: Long) =  db.highlightDao().findHighlightById(id)

    suspend fun getBible(name: String) = db.bibleDao().findBibleByName(name)

    suspend fun getBibles() = db.bibleDao().findAll()

    suspend fun updateBible(bible: Bible) { db.bibleDao().updateBible(bible) }

    suspend fun replaceBibles(bibles: List<Bible>) { db.bibleDao().replaceAll(bibles) }

    suspend fun getDownloadedBibles() = db.bibleDao().findDownloaded()

    suspend fun getComment(verseId: Long, bibleName: String) = db.commentDao().findCommentByVerseAndBible(verseId, bibleName)

    suspend fun getComments(verseId: Long) = db.commentDao().findCommentsByVerseId(verseId)

    /** Bible Download */
    suspend fun downloadBibleToFile(bibleName: String): String? = coroutineScope {
        // bytes() reads the whole response body into memory before it is handed to storage.
        val response = api.downloadFile(bibleName)
        val bible = storageApi.saveBibleToFile( bibleName, response.bytes())
        bible
    }

    suspend fun downloadTextbook(quarter: String): String = coroutineScope {
        // 1. Download archive, image and textbook data
        val archiveResponse = api.downloadArchive(quarter)
        // The three requests run one after another, so if any of them throws, nothing gets stored.
        val imageResponse = api.downloadImage(quarter)
        val data = api.getTextbook(quarter)

        // 2. Store content for the textbook's quarter
        async {
            // Files are stored under the quarter from the fetched data, not the quarter string
            // passed in, and that same value is returned.
            storageApi.saveTextbookArchive(archiveResponse.bytes(), data.quarter)
            storageApi.saveTextbookImage(imageResponse.bytes(), data.quarter)
            storageApi.saveTextbook(data)
            // Marked as downloaded only after the archive, image and textbook data are all saved,
            // so a save that throws leaves the quarter unmarked.
            settings.markTextbookDownloaded(data.quarter)
            data.quarter
        }.await()
    }

    fun getLocalTextbooks() = storageApi.getTextbookList()
}
