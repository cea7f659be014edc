/*
 * Parses a Bible reference string into one BibleReference per chapter, each with an optional list
 * of verse numbers, and formats a reference back into text. fromString uses CHAPTER_PATTERN to
 * split the book name from the chapter and verse text, then splits that text into segments with
 * SEMICOLON. A segment with a comma or dash list of chapters adds one reference per chapter, with
 * no verses. Any other segment adds one reference whose verses are expanded from its verse text.
 * The raw verse text is kept in versesStr so that toString can print it back.
 */
package ua.lanlador.vkonteksti.data

import logging.Logger
import java.util.regex.Pattern

data class BibleReference(
    var book: String,
    var chapter: Int,
    val verses: MutableList<Int> = mutableListOf(),
) {

    private var versesStr: String? = null

    override fun toString() = toString(book)

    fun toString(book: String): String {
        // The chapter is left-padded to width 3, so chapter 5 prints as "Book   5:1-3".
        val ch = "%3s".format(chapter)
        val vers = versesStr?.let { ":$it" } ?: ""
        return "$book $ch$vers"
    }

    companion object {
        private const val COMMA = ","
        private const val COLON = ":"
        private const val MINUS = "-"
        private const val SPACE = " "
        private const val SEMICOLON = "(;)|( \u0456 )"

        // group 1 is the book, group 4 the chapters and verses
        private val CHAPTER_PATTERN = Pattern.compile("""^(([1-4]\s*[\u0400-\u04ff\.'’\s]+\s*)|([\u0400-\u04ff\.'’\s]+\s*))(.*)""")

        private fun makeSequence(start: Int, end: Int): List<Int> {
            var m = start
            // Counts up from start and stops once the value passes end, so (3, 5) gives [3, 4, 5]
            // and a start above end gives an empty list.
            return generateSequence { m++.takeIf { it <= end } }.toList()
        }

        fun fromString(verseStr: String): List<BibleReference> {
            val result = mutableListOf<BibleReference>()

            try {
                var b: String? = null
                var v: String? = null
                val m = CHAPTER_PATTERN.matcher(verseStr)
                // With no match, v stays null and v!! below throws, which the catch turns into an
                // empty result.
                if (m.find()) {
                    b = m.group(1)?.trim { it <= ' ' }
                    v = m.group(4)?.trim { it <= ' ' }
                }
                for (verse in v!!.split(SEMICOLON.toRegex()).dropLastWhile { it.isEmpty() }) {
                    val vs = verse.replace(SPACE.toRegex(), "") // remove spaces to make it easy to parse
                    val vlet = vs.split(COLON.toRegex()).dropLastWhile { it.isEmpty() }
                    // "1,3" adds chapters 1 and 3 with no verses; any verse text after a colon in
                    // such a segment is dropped.
                    if (vlet[0].contains(COMMA)) {
                        for (c in vlet[0].split(COMMA.toRegex()).dropLastWhile { it.isEmpty() }) {
                            result.add(BibleReference(b!!, c.toInt()))
                        }
                        continue
                    }
                    if (vlet[0].contains(MINUS)) {
                        val ch = vlet[0].split(MINUS.toRegex()).dropLastWhile { it.isEmpty() }
                        for (c in makeSequence(ch[0].toInt(), ch[1].toInt())) {
                            result.add(BibleReference(b!!, c))
                        }
                        continue
                    }
                    val chapterNum = vlet[0].toInt()
                    val ref = BibleReference(b!!, chapterNum)

                    if (vlet.size > 1) {
                        // The text is stored without spaces, and for example "1-3,5" gives verses
                        // [1, 2, 3, 5].
                        ref.versesStr = vlet[1]
                        for (vv in vlet[1].split(COMMA.toRegex()).dropLastWhile { it.isEmpty() }) {
                            if (vv.contains(MINUS)) {
                                val vvv = vv.split(MINUS.toRegex()).dropLastWhile { it.isEmpty() }
                                ref.verses.addAll(makeSequence(vvv[0].toInt(), vvv[1].toInt()))
                            } else {
                                ref.verses.add(vv.toInt())
                            }
                        }
                    }
                    result.add(ref)
                }
            } catch (e: Throwable) {
                // References added before the failing segment stay in the returned list.
                Logger.d(e, "Unable to parse reference: $verseStr")
            }
            return result
        }
    }
}
