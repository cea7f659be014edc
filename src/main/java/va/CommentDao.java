/*
 * Declares suspend-style operations on comments identified by a date and an input id: list by
 * date, fetch one, insert and delete.
 */
package va;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ua.lanlador.vkonteksti.db.entities.Comment;

public interface CommentDao {
   Object getCommentsByDate(long date, Continuation<? super List<Comment>> $completion);

   Object deleteComment(Comment comment, Continuation<? super Unit> $completion);

   Object insertComment(Comment comment, Continuation<? super Unit> $completion);

   Object getComment(long date, String input, Continuation<? super Comment> $completion);
}
