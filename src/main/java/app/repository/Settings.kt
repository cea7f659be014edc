/*
 * Wraps one private SharedPreferences file in typed getters and setters. Every write uses apply(),
 * so it is visible to later reads at once and reaches disk in the background. Text properties are
 * stored as one JSON string. Each of setTheme, setFont and setFontSize therefore reads the whole
 * object, copies it with one field changed and writes it back.
 */
package app.repository

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import ua.lanlador.vkonteksti.data.TextProperties
import ua.lanlador.vkonteksti.db.entities.Bible

/**
 * The reader's settings, kept in SharedPreferences: the current quarter, the text properties
 * (as JSON), the active Bible and the state of the content update check.
 */
class Settings(context: Context) {

    /**
     * MODE_PRIVATE makes the file readable only by this app; every key below lives in this one
     * file.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The current quarter, or null when none is chosen yet. */
    fun getQuarter(): String? = prefs.getString(KEY_QUARTER, null)

    fun setCurrentQuarter(quarter: String) {
        prefs.edit().putString(KEY_QUARTER, quarter).apply()
    }

    /** A downloaded quarter becomes the current one; the first launch is over. */
    fun markTextbookDownloaded(quarter: String) {
        // Both values go through one editor, so they are applied together.
        prefs.edit()
            .putString(KEY_QUARTER, quarter)
            .putBoolean(KEY_FIRST_LAUNCH, false)
            .apply()
    }

    /**
     * Defaults to true, so it stays true until markTextbookDownloaded writes false.
     */
    fun isFirstLaunch(): Boolean = prefs.getBoolean(KEY_FIRST_LAUNCH, true)

    fun getTextProperties(): TextProperties {
        // When nothing is stored yet, the defaults of TextProperties() are returned and nothing is
        // written.
        val json = prefs.getString(KEY_TEXT_PROPERTIES, null) ?: return TextProperties()
        // Stored JSON that does not match TextProperties makes decodeFromString throw.
        return Json.decodeFromString<TextProperties>(json)
    }

    private fun setTextProperties(properties: TextProperties) {
        prefs.edit().putString(KEY_TEXT_PROPERTIES, Json.encodeToString(properties)).apply()
    }

    fun setTheme(theme: TextProperties.Theme) = setTextProperties(getTextProperties().copy(theme = theme))

    fun setFont(font: TextProperties.Font) = setTextProperties(getTextProperties().copy(font = font))

    fun setFontSize(size: Int) = setTextProperties(getTextProperties().copy(size = size))

    /** The active Bible translation; UBIO when none is chosen. */
    fun getBibleName(): String = prefs.getString(KEY_BIBLE, null) ?: Bible.UBIO_NAME

    fun setActiveBible(name: String) {
        prefs.edit().putString(KEY_BIBLE, name).apply()
    }

    /** True while a content update check is due: on a fresh install and after [resetSync]. */
    fun isSyncEnabled(): Boolean = prefs.getBoolean(KEY_SYNC, true)

    /** Makes the content update check due again (e.g. when lesson files are missing). */
    fun resetSync() {
        prefs.edit().putBoolean(KEY_SYNC, true).apply()
    }

    /**
     * Clears the update-check state once a check is done (or the current textbook is deleted);
     * the current quarter, text properties and active Bible stay.
     */
    fun clear() {
        prefs.edit().putBoolean(KEY_SYNC, false).apply()
    }

    /**
     * Changing any of these strings leaves the values already stored under the old key
     * unreachable.
     */
    private companion object {
        const val PREFS_NAME = "vkonteksti_settings"
        const val KEY_QUARTER = "current_quarter"
        const val KEY_TEXT_PROPERTIES = "text_properties"
        const val KEY_BIBLE = "bible_name"
        const val KEY_FIRST_LAUNCH = "first_launch"
        const val KEY_SYNC = "sync_enabled"
    }
}
