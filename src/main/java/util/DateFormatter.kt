/*
 * Builds a formatter on every call from the pattern, so an invalid pattern throws
 * IllegalArgumentException at that call.
 */
package util

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Formats dates with a pattern; month and day names are Ukrainian.
 */
object DateFormatter {
    @JvmStatic
    fun format(date: LocalDate, pattern: String): String =
        date.format(DateTimeFormatter.ofPattern(pattern, Locale("uk")))
}
