/*
 * Two static helpers, callable from Java as Helpers.decode and Helpers.readBoolean through
 * @JvmStatic. One turns Base64 into UTF-8 text; the other reads an integer column as a boolean.
 */
package app.mainactivity

import android.database.Cursor
import android.util.Base64

object Helpers {
    /** Text of a Base64 value (UTF-8), as the page sends highlights and comments; malformed input throws IllegalArgumentException. */
    @JvmStatic
    fun decode(encoded: String): String = String(Base64.decode(encoded, Base64.DEFAULT), Charsets.UTF_8)

    /** A boolean stored as an integer column: any nonzero value is true. */
    @JvmStatic
    fun readBoolean(cursor: Cursor, columnIndex: Int): Boolean = cursor.getInt(columnIndex) != 0
}
