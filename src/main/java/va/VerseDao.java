/*
 * Declares suspend-style reads of verses by book number and chapter, optionally limited to given
 * verse numbers, and of a single book by its number or short name.
 */
package va;

import java.util.List;

import kotlin.coroutines.Continuation;

import ua.lanlador.vkonteksti.db.entities.Book;
import ua.lanlador.vkonteksti.db.entities.Verse;

public interface VerseDao {
   Object getVersesByNumbers(int bookNumber, int chapter, List<Integer> verses, Continuation<? super List<Verse>> $completion);

   Object getVerses(int bookNumber, int chapter, Continuation<? super List<Verse>> $completion);

   Object getBookByNumber(int bookNumber, Continuation<? super Book> $completion);

   Object getBookByShortName(String shortName, Continuation<? super Book> $completion);
}
