/*
 * Holds one row of the comments table; companion constants give the table name and three column
 * names, with inputId stored as input_id.
 */
package ua.lanlador.vkonteksti.db.entities

data class Comment(
    var date: Long,
    var inputId: String,
    var comment: String
) {
    companion object {
        const val TABLE: String = "comments"
        const val COLUMN_DATE: String = "date"
        const val COLUMN_INPUT_ID: String = "input_id"
        const val COLUMN_COMMENT: String = "comment"
    }
}
