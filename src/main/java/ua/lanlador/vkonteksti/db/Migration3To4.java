/*
 * Schema step from version 3 to 4 that rebuilds the bibles, comments and highlights tables with
 * NOT NULL columns and primary keys, and then empties bibles. Each table is rebuilt the same way:
 * a copy is created with the new definition, the rows are copied into it, the original is dropped
 * and the copy is renamed, because SQLite cannot change column constraints in place.
 */
package ua.lanlador.vkonteksti.db;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration3To4 extends Lambda<Unit> implements Function1<SupportSQLiteDatabase, Unit> {
    public static final Migration3To4 INSTANCE = new Migration3To4();

    Migration3To4() {
        super(1);
    }

    public final void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        /** Recreate table through a copy **/
        database.execSQL("CREATE TABLE bibles_copy(name TEXT NOT NULL PRIMARY KEY, file TEXT NOT NULL, description TEXT NOT NULL, version INTEGER NOT NULL);");
        // SELECT * relies on the old table having exactly these four columns in this order. A row
        // with a NULL or duplicate name breaks the new NOT NULL or primary key constraint and
        // makes the insert fail.
        database.execSQL("INSERT INTO bibles_copy SELECT * FROM bibles;");
        database.execSQL("DROP TABLE bibles;");
        database.execSQL("ALTER TABLE bibles_copy RENAME TO bibles;");
        /** Recreate table through a copy **/
        database.execSQL("CREATE TABLE comments_copy(date INTEGER NOT NULL PRIMARY KEY, comment TEXT NOT NULL);");
        database.execSQL("INSERT INTO comments_copy SELECT * FROM comments;");
        database.execSQL("DROP TABLE comments;");
        database.execSQL("ALTER TABLE comments_copy RENAME TO comments;");
        /** Recreate table through a copy **/
        database.execSQL("CREATE TABLE highlights_copy(date INTEGER NOT NULL PRIMARY KEY, highlight TEXT NOT NULL);");
        database.execSQL("INSERT INTO highlights_copy SELECT * FROM highlights;");
        database.execSQL("DROP TABLE highlights;");
        database.execSQL("ALTER TABLE highlights_copy RENAME TO highlights;");

        /** Remove all bibles **/
        database.execSQL("DELETE FROM bibles;");
    }

    @Override
    public Unit invoke(SupportSQLiteDatabase database) {
        migrate(database);
        return Unit.INSTANCE;
    }
}
