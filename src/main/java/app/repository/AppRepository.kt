/*
 * Gathers the app's data sources behind one class: textbook and Bible files through the storage
 * object, user preferences through the settings object, Bible records, highlights and comments
 * through the database, and remote lists, archives and images through an API from a shared client.
 * Most methods forward a single call unchanged. The suspend methods reach the database or network
 * and must run inside a coroutine. The two download methods fetch remote bytes first, then hand
 * them to storage and return the name that storage or the server reports.
 */
package app.repository

import app.textbook.ApiClient
import app.textbook.VkontekstiApi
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

    /**
     * Taken once from the shared client instance when the repository is built, so every network
     * call here uses that one API object.
     */
    private val api: VkontekstiApi = ApiClient.instance.getApi()

    /**
     * Presence is judged by loading the whole stored textbook and checking it is not null.
     */
    fun hasTextbook(quarter: String) = storageApi.loadTextbook(quarter) != null

    fun getBookNumber( name : String ) = storageApi.getBookNumber(name)

    fun getBibleFilePath(bibleName: String, dbName:String): String {
        // For example, a Bible directory "/b", bibleName "abc" and dbName "abc.db.zip" give
        // "/b/abc/abc.db"; only a trailing ".zip" is removed, so other names are kept whole.
        val path = "${storageApi.getBibleDir()}/$bibleName/${dbName.removeSuffix(".zip")}"
       return path
    }

    fun getBibleName() = settings.getBibleName()

    fun getQuarter() = settings.getQuarter()

    fun setActiveBible(bibleName: String) = settings.setActiveBible(bibleName)

    fun setFont(font: TextProperties.Font) = settings.setFont(font)
    fun setFontSize(sp: Int) = settings.setFontSize(sp)
    fun setTheme(style: TextProperties.Theme) = settings.setTheme(style)

    fun clearSettings() = settings.clear()

    fun areLessonsPresent( quarter: String, lessonDays: List<LessonDay>) : Boolean {
        val result = storageApi.areLessonsPresent(quarter, lessonDays)
        return result
    }

    fun hasStoryFile(quarter: String, friday: LessonDay) : Boolean {
        val result = storageApi.hasStoryFile(quarter, friday)
        return result
    }

    fun getQuarterFile(quarterStr: String) = storageApi.getCoverFile(quarterStr)

    fun getLessonText(quarter: String, lessonDay: LessonDay): String? {
        return storageApi.readLessonText(quarter, lessonDay)
    }

    fun getTextbook( quarter: String): Textbook? {
        return storageApi.loadTextbook(quarter)
    }

    /** --- REST --- **/

    suspend fun fetchBibles() = api.getBibleList()

    suspend fun fetchTextbooks() = api.getTextbookList()

    suspend fun fetchTextbook(quarter: String) = api.getTextbook(quarter)

    fun getTextProperties() = settings.getTextProperties()

    fun isFirstLaunch(): Boolean = settings.isFirstLaunch()

    fun isSyncEnabled(): Boolean = settings.isSyncEnabled()

    /**
     * Unlike hasTextbook, this checks only whether the quarter's intro is stored, not the saved
     * textbook data.
     */
    fun isQuarterDownloaded(quarterStr: String) = storageApi.hasIntro(quarterStr)

    fun deleteQuarter(quarter: String) = storageApi.clearQuarter(quarter)

    fun deleteFile(file: String): Boolean = storageApi.deleteFile(file)

    suspend fun deleteComment(comment: Comment) { db.commentDao.deleteComment(comment) }

    /**
     * Updating goes through the DAO's insert method; no separate update call is made.
     */
    suspend fun updateComment(comment: Comment) { db.commentDao.insertComment(comment) }

    suspend fun insertHighlight(highlight: Highlight) { db.highlightDao.insertHighlight(highlight) }

    suspend fun deleteHighlight(highlight: Highlight) { db.highlightDao.deleteHighlight(highlight) }

    suspend fun getHighlight(id: Long) =  db.highlightDao.getHighlight(id)

    suspend fun getBible(name: String) = db.bibleDao.getBibleByName(name)

    suspend fun getBibles() = db.bibleDao.getAllBibles()

    suspend fun updateBible(bible: Bible) { db.bibleDao.updateBible(bible) }

    suspend fun replaceBibles(bibles: List<Bible>) { db.bibleDao.insertBiblesInTransaction(bibles) }

    suspend fun getDownloadedBibles() = db.bibleDao.getDownloadedBibles()

    suspend fun getComment(verseId: Long, bibleName: String) = db.commentDao.getComment(verseId, bibleName)

    suspend fun getComments(verseId: Long) = db.commentDao.getCommentsByDate(verseId)

    /** Bible Download */
    suspend fun downloadBibleToFile(bibleName: String): String = coroutineScope {
        // The whole response body is read into memory by bytes() before extraction starts.
        val response = api.getBibleDatabase(bibleName)
        val bible = storageApi.extractBible( bibleName, response.bytes().inputStream())
        bible
    }

    suspend fun downloadTextbook(quarter: String): String = coroutineScope {
        // 1. Download archive, image and textbook data
        val archiveResponse = api.getContentArchive(quarter)
        // The three requests run one after another, so a failure in any of them throws before
        // anything is written to storage.
        val imageResponse = api.getCoverImage(quarter)
        val data = api.getTextbook(quarter)

        // 2. Store content for the textbook's quarter
        async {
            // Content is stored under the quarter the server reports in the textbook data, not the
            // quarter argument, and that reported value is what the method returns.
            storageApi.extractQuarter(archiveResponse.bytes().inputStream(), data.quarter)
            storageApi.saveCover(imageResponse.bytes().inputStream(), data.quarter)
            storageApi.saveTextbook(data)
            // The downloaded flag is set only after the archive, cover and textbook are all saved,
            // so an exception in an earlier step leaves the quarter unmarked.
            settings.markTextbookDownloaded(data.quarter)
            data.quarter
        }.await()
    }

    fun getLocalTextbooks() = storageApi.listTextbooks()
}
