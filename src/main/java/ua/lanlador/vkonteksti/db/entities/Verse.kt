/*
 * Holds one verse row; companion constants name the verses table and four columns, mapping
 * verseNum to verse; no constant is declared for bookNumber.
 */
package ua.lanlador.vkonteksti.db.entities

data class Verse(
    var id: Int,
    var bookNumber: Int,
    var chapter: Int,
    var verseNum: Int,
    var text: String
) {
    companion object {
        const val TABLE: String = "verses"
        const val COLUMN_ID: String = "id"
        const val COLUMN_CHAPTER: String = "chapter"
        const val COLUMN_VERSE: String = "verse"
        const val COLUMN_TEXT: String = "text"
    }
}
