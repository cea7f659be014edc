/*
 * Implements HighlightDao as three suspend calls over the highlights table. Each call builds a
 * Callable and passes it to CoroutinesRoom.execute, which returns the Callable's result to the
 * coroutine. The read binds a pooled RoomSQLiteQuery and carries a cancellation signal. The writes
 * go through adapters that bind a Highlight's fields to prepared SQL, and each write runs inside
 * its own transaction.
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import ua.lanlador.vkonteksti.db.entities.Highlight;

/**
 * Room implementation of HighlightDao: one row per day in the highlights table.
 */
public final class HighlightDaoImpl implements HighlightDao {
   private final RoomDatabase db;
   private final EntityInsertionAdapter<Highlight> insertionAdapter;
   /**
    * Its bind sets only the date, so a delete removes that day's row whatever highlight text the
    * object carries.
    */
   private final EntityDeletionOrUpdateAdapter<Highlight> deleteAdapter;

   public HighlightDaoImpl(RoomDatabase db) {
      this.db = db;
      this.insertionAdapter = new EntityInsertionAdapter<Highlight>(db) {
         @Override
         public String createQuery() {
            // A day's row is replaced when it is saved again.
            return "INSERT OR REPLACE INTO `highlights` (`date`,`highlight`) VALUES (?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Highlight entity) {
            // Placeholders are numbered from 1, in the order of the column list in createQuery.
            statement.bindLong(1, entity.getDate());
            statement.bindString(2, entity.getHighlight());
         }
      };
      this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Highlight>(db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `highlights` WHERE `date` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Highlight entity) {
            statement.bindLong(1, entity.getDate());
         }
      };
   }

   /**
    * No type converters are needed: a row holds only a long and a string.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object getHighlight(long date, Continuation<? super Highlight> $completion) {
      final String _sql = "SELECT * from highlights where date = ? LIMIT 1";
      // acquire takes a pooled query with one argument slot; release in the finally below returns
      // it to the pool.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, date);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      // false marks a plain read with no transaction; the signal lets cancelling the coroutine
      // cancel the running query.
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<Highlight>() {
         @Override
         public Highlight call() throws Exception {
            Cursor _cursor = DBUtil.query(HighlightDaoImpl.this.db, _statement, false, null);

            try {
               // Throws if a column is missing, instead of reading index -1.
               final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
               final int _cursorIndexOfHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight");
               // Remains null when the day has no highlights.
               Highlight _result = null;
               // With LIMIT 1 the cursor holds at most this one row.
               if (_cursor.moveToFirst()) {
                  _result = new Highlight(_cursor.getLong(_cursorIndexOfDate), _cursor.getString(_cursorIndexOfHighlight));
               }

               return _result;
            } finally {
               // Both run even when reading throws, so the cursor is always closed and the
               // statement returned.
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   @Override
   public Object insertHighlight(Highlight highlight, Continuation<? super Unit> $completion) {
      // true runs the write in Room's transaction context.
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            HighlightDaoImpl.this.db.beginTransaction();

            // setTransactionSuccessful is the last step inside try, so if insert throws,
            // endTransaction rolls the insert back.
            try {
               HighlightDaoImpl.this.insertionAdapter.insert(highlight);
               HighlightDaoImpl.this.db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               HighlightDaoImpl.this.db.endTransaction();
            }
         }
      }, $completion);
   }

   @Override
   public Object deleteHighlight(Highlight highlight, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            HighlightDaoImpl.this.db.beginTransaction();

            try {
               // A date with no row deletes nothing and raises no error.
               HighlightDaoImpl.this.deleteAdapter.handle(highlight);
               HighlightDaoImpl.this.db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               HighlightDaoImpl.this.db.endTransaction();
            }
         }
      }, $completion);
   }
}
