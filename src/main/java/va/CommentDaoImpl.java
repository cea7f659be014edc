/*
 * Implements CommentDao against the comments table, where date and input_id together pick out a
 * row. Each read acquires a pooled query, binds its arguments, runs inside CoroutinesRoom.execute,
 * maps cursor rows to Comment objects by column name and releases the query in finally. Inserts
 * and deletes go through two adapters built once in the constructor. Each write runs in its own
 * transaction, so a write that throws leaves the table unchanged.
 */
package va;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ua.lanlador.vkonteksti.db.entities.Comment;

public final class CommentDaoImpl implements CommentDao {
   private final RoomDatabase db;
   /**
    * Its statement replaces a comment with the same date and input_id, so saving again overwrites
    * the earlier text.
    */
   private final EntityInsertionAdapter<Comment> insertionAdapter;
   /**
    * Deletes by date and input_id only; the comment text of the passed entity plays no part in the
    * match.
    */
   private final EntityDeletionOrUpdateAdapter<Comment> deleteAdapter;

   public CommentDaoImpl(RoomDatabase db) {
      this.db = db;
      this.insertionAdapter = new EntityInsertionAdapter<Comment>(db) {
         @Override
         public String createQuery() {
            return "INSERT OR REPLACE INTO `comments` (`date`,`input_id`,`comment`) VALUES (?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Comment entity) {
            // The date binds as a long at position 1, and a null input id binds NULL.
            statement.bindLong(1, entity.getDate());
            if (entity.getInputId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getInputId());
            }

            if (entity.getComment() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getComment());
            }

         }
      };
      this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Comment>(db) {
         @Override
         public String createQuery() {
            // For a comment whose input id is null, this binds NULL, and input_id = NULL matches
            // nothing, so such a row cannot be deleted this way.
            return "DELETE FROM `comments` WHERE `date` = ? AND `input_id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Comment entity) {
            statement.bindLong(1, entity.getDate());
            if (entity.getInputId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getInputId());
            }

         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object getCommentsByDate(long date, Continuation<? super List<Comment>> $completion) {
      // Only the date filters, so comments for every input on that date come back. SELECT * has no
      // fixed column order, so the indexes are looked up by name below.
      final String _sql = "SELECT * from comments where date = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, date);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<Comment>>() {
         @Override
         public List<Comment> call() throws Exception {
            Cursor _cursor = DBUtil.query(CommentDaoImpl.this.db, _statement, false, null);

            int _cursorIndexOfDate;
            int _cursorIndexOfInputId;
            int _cursorIndexOfComment;
            try {
               _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
               _cursorIndexOfInputId = CursorUtil.getColumnIndexOrThrow(_cursor, "input_id");
               _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
               // The list is empty when no comment has this date.
               List<Comment> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                  String _tmpInputId;
                  if (_cursor.isNull(_cursorIndexOfInputId)) {
                     _tmpInputId = null;
                  } else {
                     _tmpInputId = _cursor.getString(_cursorIndexOfInputId);
                  }

                  String _tmpComment;
                  if (_cursor.isNull(_cursorIndexOfComment)) {
                     _tmpComment = null;
                  } else {
                     _tmpComment = _cursor.getString(_cursorIndexOfComment);
                  }

                  Comment _item = new Comment(_tmpDate, _tmpInputId, _tmpComment);
                  _result.add(_item);
               }

               return _result;
            } finally {
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   @Override
   public Object deleteComment(Comment comment, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // If handle throws, the transaction is never marked successful and endTransaction
            // rolls the delete back. Deleting a comment that is absent changes nothing and raises
            // no error.
            CommentDaoImpl.this.db.beginTransaction();

            try {
               CommentDaoImpl.this.deleteAdapter.handle(comment);
               CommentDaoImpl.this.db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               CommentDaoImpl.this.db.endTransaction();
            }
         }
      }, $completion);
   }

   @Override
   public Object insertComment(Comment comment, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // Replacing an existing row with the same date and input_id happens inside this same
            // transaction as the insert.
            CommentDaoImpl.this.db.beginTransaction();

            try {
               CommentDaoImpl.this.insertionAdapter.insert(comment);
               CommentDaoImpl.this.db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               CommentDaoImpl.this.db.endTransaction();
            }
         }
      }, $completion);
   }

   @Override
   public Object getComment(long date, String input, Continuation<? super Comment> $completion) {
      // LIMIT 1 stops at the first match. If date and input_id form the key, at most one row can
      // match anyway.
      final String _sql = "SELECT * from comments where date = ? AND input_id = ? LIMIT 1";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, date);
      _argIndex = 2;
      // A null input binds NULL, so the lookup yields null rather than returning comments that
      // have no input id.
      if (input == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, input);
      }

      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<Comment>() {
         @Override
         public Comment call() throws Exception {
            Cursor _cursor = DBUtil.query(CommentDaoImpl.this.db, _statement, false, null);

            int _cursorIndexOfDate;
            int _cursorIndexOfInputId;
            int _cursorIndexOfComment;
            try {
               _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
               _cursorIndexOfInputId = CursorUtil.getColumnIndexOrThrow(_cursor, "input_id");
               _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
               Comment _result = null;
               // With no matching row, _result stays null, and that null is what the caller
               // receives.
               if (_cursor.moveToFirst()) {
                  long _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                  String _tmpInputId;
                  if (_cursor.isNull(_cursorIndexOfInputId)) {
                     _tmpInputId = null;
                  } else {
                     _tmpInputId = _cursor.getString(_cursorIndexOfInputId);
                  }

                  String _tmpComment;
                  if (_cursor.isNull(_cursorIndexOfComment)) {
                     _tmpComment = null;
                  } else {
                     _tmpComment = _cursor.getString(_cursorIndexOfComment);
                  }

                  _result = new Comment(_tmpDate, _tmpInputId, _tmpComment);
               }

               return _result;
            } finally {
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }
}
