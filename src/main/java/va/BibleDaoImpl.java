/*
 * Reads and writes rows of the bibles table through Room and hands results back to Kotlin
 * coroutines through Continuation-taking methods. Each read acquires a pooled RoomSQLiteQuery,
 * runs a callable inside CoroutinesRoom.execute, maps each cursor row to a Bible and releases the
 * query in a finally block. Writes use three statements built once in the constructor and held in
 * fields: an insert-or-replace adapter, an update adapter matched on name, and a shared
 * partial-update statement. Each write opens its own transaction. The downloaded flag is stored as
 * 1 or 0.
 */
package va;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import ua.lanlador.vkonteksti.db.entities.Bible;

public final class BibleDaoImpl extends BibleDao {
   /**
    * Database that every query and transaction in this class runs against; the three statements
    * below are bound to it as well.
    */
   private final RoomDatabase db;
   /**
    * Built once and reused by every insertBibles call.
    */
   private final EntityInsertionAdapter<Bible> insertionAdapter;
   /**
    * Updates the row whose name equals the entity's name and rewrites all five columns.
    */
   private final EntityDeletionOrUpdateAdapter<Bible> updateAdapter;
   /**
    * Partial update used only by updateBibleDetails; it is acquired and released on each call, so
    * one compiled statement is reused.
    */
   private final SharedSQLiteStatement updateQuery;

   public BibleDaoImpl(RoomDatabase db) {
      this.db = db;
      this.insertionAdapter = new EntityInsertionAdapter<Bible>(db) {
         @Override
         public String createQuery() {
            // OR REPLACE means that inserting a Bible whose key already exists overwrites the old
            // row instead of failing. Every column, including downloaded, then takes the values
            // passed in.
            return "INSERT OR REPLACE INTO `bibles` (`name`,`file`,`description`,`version`,`downloaded`) VALUES (?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Bible entity) {
            // Placeholders are 1-based and follow the column order in the query. Null strings go
            // through bindNull because the platform's bindString does not accept null.
            if (entity.getName() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getName());
            }

            if (entity.getFile() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getFile());
            }

            if (entity.getDescription() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getDescription());
            }

            // Version is widened to long. Downloaded has no boolean column type, so true is stored
            // as 1 and false as 0; for example, a downloaded Bible binds 1 at position 5.
            statement.bindLong(4, (long)entity.getVersion());
            int _tmp = entity.getDownloaded() ? 1 : 0;
            statement.bindLong(5, (long)_tmp);
         }
      };
      this.updateAdapter = new EntityDeletionOrUpdateAdapter<Bible>(db) {
         @Override
         public String createQuery() {
            // The WHERE placeholder is the sixth one. SET also writes name, but the same name
            // fills both slots, so the row keeps its key.
            return "UPDATE OR REPLACE `bibles` SET `name` = ?,`file` = ?,`description` = ?,`version` = ?,`downloaded` = ? WHERE `name` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Bible entity) {
            if (entity.getName() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getName());
            }

            if (entity.getFile() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getFile());
            }

            if (entity.getDescription() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getDescription());
            }

            statement.bindLong(4, (long)entity.getVersion());
            int _tmp = entity.getDownloaded() ? 1 : 0;
            statement.bindLong(5, (long)_tmp);
            // Binds the name a second time for the WHERE clause. A Bible with a null name binds
            // NULL here, and name = NULL matches no row, so nothing is updated.
            if (entity.getName() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.getName());
            }

         }
      };
      this.updateQuery = new SharedSQLiteStatement(db) {
         @Override
         public String createQuery() {
            // Touches only file, description and version, so the row's name and downloaded flag
            // stay as they were.
            return "UPDATE bibles SET file = ?, description = ?, version = ? WHERE name = ?";
         }
      };
   }

   /**
    * Returns an empty list because every Bible field maps directly to a text or integer column and
    * no type converter is needed.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object getAllBibles(Continuation<? super List<Bible>> $completion) {
      // The columns are listed explicitly in a fixed order, which lets the loop below read them by
      // position 0 to 4 instead of looking up indexes by name.
      final String _sql = "SELECT `bibles`.`name` AS `name`, `bibles`.`file` AS `file`, `bibles`.`description` AS `description`, `bibles`.`version` AS `version`, `bibles`.`downloaded` AS `downloaded` from bibles ORDER BY name ASC";
      // Taken from a shared pool with zero arguments. It must be released once the cursor is
      // finished, which the finally block does.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      // false means the read runs without a surrounding transaction. Room runs the callable on its
      // own dispatcher, and the returned list resumes $completion.
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<Bible>>() {
         @Override
         public List<Bible> call() throws Exception {
            Cursor _cursor = DBUtil.query(BibleDaoImpl.this.db, _statement, false, null);

            try {
               // getCount presizes the list. An empty table yields an empty list, never null.
               List<Bible> _result = new ArrayList<>(_cursor.getCount());

               String _tmpName;
               while(_cursor.moveToNext()) {
                  // Each text column is checked for NULL first, so a missing value becomes a null
                  // field in the Bible.
                  if (_cursor.isNull(0)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(0);
                  }

                  String _tmpFile;
                  if (_cursor.isNull(1)) {
                     _tmpFile = null;
                  } else {
                     _tmpFile = _cursor.getString(1);
                  }

                  String _tmpDescription;
                  if (_cursor.isNull(2)) {
                     _tmpDescription = null;
                  } else {
                     _tmpDescription = _cursor.getString(2);
                  }

                  int _tmpVersion = _cursor.getInt(3);
                  // Any nonzero integer reads back as true, which matches the 1 or 0 written by
                  // both adapters.
                  boolean _tmpDownloaded = _cursor.getInt(4) != 0;
                  Bible _item = new Bible(_tmpName, _tmpFile, _tmpDescription, _tmpVersion, _tmpDownloaded);
                  _result.add(_item);
               }

               return _result;
            } finally {
               // The cursor is closed and the statement released even when mapping throws, so the
               // pooled query is always returned.
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   @Override
   public Object getBibleByName(String name, Continuation<? super Bible> $completion) {
      // SELECT * gives no fixed column order, so the callable looks up each column index by name.
      final String _sql = "SELECT * from bibles where name = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // A null name is bound as NULL. Because name = NULL is never true in SQL, the result is then
      // null.
      if (name == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, name);
      }

      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<Bible>() {
         @Override
         public Bible call() throws Exception {
            Cursor _cursor = DBUtil.query(BibleDaoImpl.this.db, _statement, false, null);

            int _cursorIndexOfName;
            int _cursorIndexOfFile;
            int _cursorIndexOfDescription;
            int _cursorIndexOfVersion;
            int _cursorIndexOfDownloaded;
            try {
               // getColumnIndexOrThrow fails before any mapping if the table lacks one of the five
               // columns Bible needs.
               _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
               _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
               _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
               _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
               Bible _result = null;
               // Only the first row is mapped. With no match, moveToFirst returns false and the
               // method yields null.
               if (_cursor.moveToFirst()) {
                  String _tmpName;
                  if (_cursor.isNull(_cursorIndexOfName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(_cursorIndexOfName);
                  }

                  String _tmpFile;
                  if (_cursor.isNull(_cursorIndexOfFile)) {
                     _tmpFile = null;
                  } else {
                     _tmpFile = _cursor.getString(_cursorIndexOfFile);
                  }

                  String _tmpDescription;
                  if (_cursor.isNull(_cursorIndexOfDescription)) {
                     _tmpDescription = null;
                  } else {
                     _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                  }

                  int _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                  boolean _tmpDownloaded = _cursor.getInt(_cursorIndexOfDownloaded) != 0;
                  _result = new Bible(_tmpName, _tmpFile, _tmpDescription, _tmpVersion, _tmpDownloaded);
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
   public Object getDownloadedBibles(Continuation<? super List<Bible>> $completion) {
      // Uses the same column layout as getAllBibles. WHERE downloaded keeps only rows whose flag
      // is nonzero, that is, those stored with 1; a NULL flag is excluded too.
      final String _sql = "SELECT `bibles`.`name` AS `name`, `bibles`.`file` AS `file`, `bibles`.`description` AS `description`, `bibles`.`version` AS `version`, `bibles`.`downloaded` AS `downloaded` from bibles WHERE downloaded ORDER BY name ASC";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<Bible>>() {
         @Override
         public List<Bible> call() throws Exception {
            Cursor _cursor = DBUtil.query(BibleDaoImpl.this.db, _statement, false, null);

            try {
               // The positional reads below depend on the column order fixed in the SELECT above.
               List<Bible> _result = new ArrayList<>(_cursor.getCount());

               String _tmpName;
               while(_cursor.moveToNext()) {
                  if (_cursor.isNull(0)) {
                     _tmpName = null;
                  } else {
                     _tmpName = _cursor.getString(0);
                  }

                  String _tmpFile;
                  if (_cursor.isNull(1)) {
                     _tmpFile = null;
                  } else {
                     _tmpFile = _cursor.getString(1);
                  }

                  String _tmpDescription;
                  if (_cursor.isNull(2)) {
                     _tmpDescription = null;
                  } else {
                     _tmpDescription = _cursor.getString(2);
                  }

                  int _tmpVersion = _cursor.getInt(3);
                  boolean _tmpDownloaded = _cursor.getInt(4) != 0;
                  Bible _item = new Bible(_tmpName, _tmpFile, _tmpDescription, _tmpVersion, _tmpDownloaded);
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
   public Object getExistingNames(List<String> names, Continuation<? super List<String>> $completion) {
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      // The IN list gets one placeholder per input name, so the SQL text changes with the size of
      // the list.
      _stringBuilder.append("SELECT name FROM bibles where name in (");
      final int _inputSize = names.size();
      // Three names append ?,?,? and set _argCount to 3. An empty list leaves in (), which SQLite
      // accepts and which matches no row.
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      final String _sql = _stringBuilder.toString();
      final int _argCount = 0 + _inputSize;
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;

      // Names are bound in list order starting at 1. A null element binds NULL, which no row's
      // name can equal, so it never appears in the result.
      for(String _item : names) {
         if (_item == null) {
            _statement.bindNull(_argIndex);
         } else {
            _statement.bindString(_argIndex, _item);
         }

         ++_argIndex;
      }

      CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.db, false, _cancellationSignal, new Callable<List<String>>() {
         @Override
         public List<String> call() throws Exception {
            Cursor _cursor = DBUtil.query(BibleDaoImpl.this.db, _statement, false, null);

            try {
               // Holds only the names that exist in the table, one per matching row. There is no
               // ORDER BY, so the order is whatever SQLite returns, and duplicate input names do
               // not duplicate the output.
               List<String> _result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  String _item;
                  if (_cursor.isNull(0)) {
                     _item = null;
                  } else {
                     _item = _cursor.getString(0);
                  }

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
   public Object insertBibles(List<Bible> bibles, Continuation<? super Unit> $completion) {
      // true asks Room to treat this write as a transaction. The explicit begin and end below wrap
      // the whole batch.
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // One transaction covers the whole list. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
            // batch.
            BibleDaoImpl.this.db.beginTransaction();

            try {
               BibleDaoImpl.this.insertionAdapter.insert(bibles);
               BibleDaoImpl.this.db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               BibleDaoImpl.this.db.endTransaction();
            }
         }
      }, $completion);
   }

   @Override
   public Object updateBible(Bible bible, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            BibleDaoImpl.this.db.beginTransaction();

            try {
               // handle runs the update for this single entity, matched by name. Matching no row
               // is not an error.
               BibleDaoImpl.this.updateAdapter.handle(bible);
               BibleDaoImpl.this.db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               BibleDaoImpl.this.db.endTransaction();
            }
         }
      }, $completion);
   }

   @Override
   public Object updateBibleDetails(String name, String file, String description, int version, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // Parameters are bound before the transaction opens. Their positions follow the SET
            // order (file, description, version), then name in the WHERE clause.
            SupportSQLiteStatement _stmt = BibleDaoImpl.this.updateQuery.acquire();
            if (file == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindString(1, file);
            }

            if (description == null) {
               _stmt.bindNull(2);
            } else {
               _stmt.bindString(2, description);
            }

            _stmt.bindLong(3, (long)version);
            if (name == null) {
               _stmt.bindNull(4);
            } else {
               _stmt.bindString(4, name);
            }

            BibleDaoImpl.this.db.beginTransaction();

            try {
               // A name with no row updates zero rows and raises no error; the returned count is
               // ignored.
               _stmt.executeUpdateDelete();
               BibleDaoImpl.this.db.setTransactionSuccessful();
               return Unit.INSTANCE;
            } finally {
               BibleDaoImpl.this.db.endTransaction();
               // The statement is released after endTransaction, inside finally, so it is free for
               // the next caller even if the update throws.
               BibleDaoImpl.this.updateQuery.release(_stmt);
            }
         }
      }, $completion);
   }

   @Override
   public Object insertBiblesInTransaction(List<Bible> bibles, Continuation<? super Unit> $completion) {
      // Runs the inherited implementation inside a database transaction.
      return RoomDatabaseKt.withTransaction(this.db, new Function1<Continuation<? super Unit>, Object>() {
         @Override
         public final Object invoke(Continuation<? super Unit> it) {
            // Calling super avoids recursion: this.insertBiblesInTransaction would re-enter this
            // override and open transactions without end. The argument it is the continuation of
            // the transaction block, so the inherited work suspends inside that block and commits
            // or rolls back as one unit.
            return BibleDaoImpl.super.insertBiblesInTransaction(bibles, it);
         }
      }, $completion);
   }
}
