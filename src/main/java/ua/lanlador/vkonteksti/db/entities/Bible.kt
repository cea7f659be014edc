/*
 * Describes one Bible translation as a row of the bibles table. Companion constants name the table
 * and its columns. The built-in UBIO translation exists both as a ready object and as an SQL
 * insert statement built from the same constants. Identity rests on the name alone.
 */
package ua.lanlador.vkonteksti.db.entities

data class Bible(
    var name: String,
    var file: String,
    var description: String,
    var version: Int,
    var downloaded: Boolean
) {
    companion object {
        const val TABLE: String = "bibles"
        const val COLUMN_NAME: String = "name"
        const val COLUMN_FILE: String = "file"
        const val COLUMN_DESCR: String = "description"
        const val COLUMN_VERSION: String = "version"
        const val COLUMN_DOWNLOADED: String = "downloaded"
        const val UBIO_NAME: String = "UBIO"
        const val UBIO_FILE: String = "UBIO.SQLite3"
        private const val UBIO_DESCR: String = "Біблія в пер. Івана Огієнка, 1962"
        private const val UBIO_VERSION: Int = 5
        /**
         * Built-in entry marked as downloaded, which matches the literal 1 written for the
         * downloaded column in the insert statement below.
         */
        val UBIO_BIBLE: Bible = Bible(UBIO_NAME, UBIO_FILE, UBIO_DESCR, UBIO_VERSION, true)

        /**
         * The UBIO constants are spliced in at compile time, so editing one of them changes both
         * this statement and UBIO_BIBLE. Text values sit inside single quotes.
         */
        const val UBIO_BIBLE_INSERT_SQL: String =
            "INSERT OR REPLACE INTO bibles (" +
                    "name," +
                    "file," +
                    "description," +
                    "version," +
                    "downloaded" +
                    ") VALUES (" +
                    "'$UBIO_NAME', " +
                    "'$UBIO_FILE', " +
                    "'$UBIO_DESCR', " +
                    "$UBIO_VERSION, " +
                    "1" +
                    ");"
    }

    /**
     * Only name is compared, so two entries with the same name but a different version or
     * downloaded flag are equal and collapse to one in a set.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other::class != Bible::class) {
            return false
        }
        return (other as Bible).name == name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return name
    }
}
