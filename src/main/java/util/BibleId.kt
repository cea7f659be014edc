package util

/**
 * The reference as BibleReference reads it: no-break spaces become spaces and dashes become
 * hyphens, e.g. "Ін. 3:16–18" gives "Ін. 3:16-18".
 */
fun String.toBibleId(): String =
    replace('\u00A0', ' ')
        .replace('\u2013', '-')
        .replace('\u2014', '-')
        .trim()
