/*
 * Holds one row of the books table; companion constants name the table and its three columns, with
 * bookNumber mapped to book_number.
 */
package ua.lanlador.vkonteksti.db.entities

data class Book(
    var bookNumber: Int,
    var shortName: String,
    var longName: String
) {
    companion object {
        const val TABLE: String = "books"
        const val COLUMN_BOOK_NUMBER: String = "book_number"
        const val COLUMN_SHORT_NAME: String = "short_name"
        const val COLUMN_LONG_NAME: String = "long_name"
    }
}
