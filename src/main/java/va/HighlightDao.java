/*
 * Declares suspend-style lookup, insert and delete of a highlight, where lookups are keyed by a
 * long date.
 */
package va;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ua.lanlador.vkonteksti.db.entities.Highlight;

public interface HighlightDao {
   Object getHighlight(long date, Continuation<? super Highlight> $completion);

   Object insertHighlight(Highlight highlight, Continuation<? super Unit> $completion);

   Object deleteHighlight(Highlight highlight, Continuation<? super Unit> $completion);
}
