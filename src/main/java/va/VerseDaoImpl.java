/*
 * Reads from the verses and books tables and writes nothing. Each method acquires a pooled
 * RoomSQLiteQuery, binds its arguments, then runs a callable inside CoroutinesRoom.execute. The
 * callable maps cursor rows to Verse or Book objects by column name, and the query is released in
 * a finally block. The database handle is the only state kept, so the methods need no particular
 * calling order.
 */
package va;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import ua.lanlador.vkonteksti.db.entities.Book;
import ua.lanlador.vkonteksti.db.entities.Verse;

public final class VerseDaoImpl implements VerseDao {
   /**
    * The only field; every query in this class runs against this database.
    */
   private final RoomDatabase db;

   public VerseDaoImpl(RoomDatabase db) {
      this.db = db;
   }

   /**
    * Returns an empty list because verses and books map to plain integer and text columns.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object getVersesByNumbers(int bookNumber, int chapter, List<Integer> verses, Continuation<? super List<Verse>> $completion) {
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      // Book number and chapter take placeholders 1 and 2, and the IN list starts at placeholder
      // 3.
      _stringBuilder.append("SELECT * FROM verses WHERE book_number = ");
      _stringBuilder.append("?");
      _stringBuilder.append(" AND chapter = ");
      _stringBuilder.append("?");
      _stringBuilder.append(" AND verse IN (");
      final int _inputSize = verses.size();
      // Example: verses [16, 17] give IN (?,?) and an argument count of 4, with bindings 1 to
      // bookNumber, 2 to chapter, 3 to 16 and 4 to 17. An empty list gives IN (), which returns no
      // verses.
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      // ORDER BY verse sorts the result in ascending order, whatever order the numbers were passed
      // in.
      _stringBuilder.append(") ORDER BY verse");
      final String _sql = _stringBuilder.toString();
      final int _argCount = 2 + _inputSize;
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, bookNumber);
      _argIndex = 2;
      _statement.bindLong(_argIndex, chapter);
      _argIndex = 3;
      for(Integer _item : verses) {
         // Unboxing with intValue throws NullPointerException for a null element, before any query
         // runs.
         _statement.bindLong(_argIndex, _item.intValue());

         ++_argIndex;
      }

      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      // false means a plain read with no transaction around it.
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<Verse>>() {
         @Override
         public List<Verse> call() throws Exception {
            Cursor _cursor = DBUtil.query(VerseDaoImpl.this.db, _statement, false, null);

            try {
               // Column indexes are resolved by name because SELECT * does not promise a column
               // order; a missing column throws here.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfBookNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "book_number");
               int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");
               int _cursorIndexOfVerse = CursorUtil.getColumnIndexOrThrow(_cursor, "verse");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               // Verse numbers without a matching row are simply absent, so the list can be
               // shorter than verses, and repeated numbers do not repeat rows.
               List<Verse> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  int _tmpBookNumber = _cursor.getInt(_cursorIndexOfBookNumber);
                  int _tmpChapter = _cursor.getInt(_cursorIndexOfChapter);
                  int _tmpVerse = _cursor.getInt(_cursorIndexOfVerse);
                  String _tmpText;
                  // A NULL text becomes a null field in the Verse.
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     _tmpText = null;
                  } else {
                     _tmpText = _cursor.getString(_cursorIndexOfText);
                  }

                  Verse _item = new Verse(_tmpId, _tmpBookNumber, _tmpChapter, _tmpVerse, _tmpText);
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
   public Object getVerses(int bookNumber, int chapter, Continuation<? super List<Verse>> $completion) {
      // Returns every verse of the chapter in ascending verse order. An unknown book or chapter
      // gives an empty list.
      final String _sql = "SELECT * FROM verses WHERE book_number = ? AND chapter = ? ORDER BY verse";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, bookNumber);
      _argIndex = 2;
      _statement.bindLong(_argIndex, chapter);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<Verse>>() {
         @Override
         public List<Verse> call() throws Exception {
            Cursor _cursor = DBUtil.query(VerseDaoImpl.this.db, _statement, false, null);

            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfBookNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "book_number");
               int _cursorIndexOfChapter = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter");
               int _cursorIndexOfVerse = CursorUtil.getColumnIndexOrThrow(_cursor, "verse");
               int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
               // Presized from the cursor's row count; the list is never null, only empty.
               List<Verse> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  int _tmpBookNumber = _cursor.getInt(_cursorIndexOfBookNumber);
                  int _tmpChapter = _cursor.getInt(_cursorIndexOfChapter);
                  int _tmpVerse = _cursor.getInt(_cursorIndexOfVerse);
                  String _tmpText;
                  if (_cursor.isNull(_cursorIndexOfText)) {
                     _tmpText = null;
                  } else {
                     _tmpText = _cursor.getString(_cursorIndexOfText);
                  }

                  Verse _item = new Verse(_tmpId, _tmpBookNumber, _tmpChapter, _tmpVerse, _tmpText);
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
   public Object getBookByNumber(int bookNumber, Continuation<? super Book> $completion) {
      // LIMIT 1 keeps only the first matching book.
      final String _sql = "SELECT * FROM books WHERE book_number = ? LIMIT 1";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, bookNumber);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<Book>() {
         @Override
         public Book call() throws Exception {
            Cursor _cursor = DBUtil.query(VerseDaoImpl.this.db, _statement, false, null);

            int _cursorIndexOfBookNumber;
            int _cursorIndexOfShortName;
            int _cursorIndexOfLongName;
            try {
               _cursorIndexOfBookNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "book_number");
               _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "short_name");
               _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "long_name");
               Book _result = null;
               // With no matching book, moveToFirst returns false and the method yields null.
               if (_cursor.moveToFirst()) {
                  int _tmpBookNumber = _cursor.getInt(_cursorIndexOfBookNumber);
                  String _tmpShortName;
                  if (_cursor.isNull(_cursorIndexOfShortName)) {
                     _tmpShortName = null;
                  } else {
                     _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                  }

                  String _tmpLongName;
                  if (_cursor.isNull(_cursorIndexOfLongName)) {
                     _tmpLongName = null;
                  } else {
                     _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
                  }

                  _result = new Book(_tmpBookNumber, _tmpShortName, _tmpLongName);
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
   public Object getBookByShortName(String shortName, Continuation<? super Book> $completion) {
      // Uses LIKE rather than =, so matching ignores ASCII letter case, and any % or _ in
      // shortName acts as a wildcard. With several matches and no ORDER BY, which book comes back
      // is not fixed.
      final String _sql = "SELECT * FROM books WHERE short_name LIKE ? LIMIT 1";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null shortName binds NULL, and LIKE NULL matches no row, so the result is null.
      if (shortName == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, shortName);
      }

      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<Book>() {
         @Override
         public Book call() throws Exception {
            Cursor _cursor = DBUtil.query(VerseDaoImpl.this.db, _statement, false, null);

            int _cursorIndexOfBookNumber;
            int _cursorIndexOfShortName;
            int _cursorIndexOfLongName;
            try {
               _cursorIndexOfBookNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "book_number");
               _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "short_name");
               _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "long_name");
               Book _result = null;
               if (_cursor.moveToFirst()) {
                  int _tmpBookNumber = _cursor.getInt(_cursorIndexOfBookNumber);
                  String _tmpShortName;
                  if (_cursor.isNull(_cursorIndexOfShortName)) {
                     _tmpShortName = null;
                  } else {
                     _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                  }

                  String _tmpLongName;
                  if (_cursor.isNull(_cursorIndexOfLongName)) {
                     _tmpLongName = null;
                  } else {
                     _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
                  }

                  _result = new Book(_tmpBookNumber, _tmpShortName, _tmpLongName);
               }

               return _result;
            } finally {
               // The cursor and the pooled query are released on every path, including when a
               // column lookup throws.
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }
}
