/*
 * Row shape of the highlights table; the constants name the table and columns used in
 * HighlightDaoImpl's SQL.
 */
package ua.lanlador.vkonteksti.db.entities

/**
 * The highlights of one day, keyed by the day's date.
 */
data class Highlight(
    var date: Long,
    var highlight: String
) {
    companion object {
        const val TABLE: String = "highlights"
        const val COLUMN_DATE: String = "date"
        const val COLUMN_HIGHLIGHT: String = "highlight"
    }
}
