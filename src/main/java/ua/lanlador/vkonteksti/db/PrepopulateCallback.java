/*
 * Room callback that runs when the database file is first created and inserts the built-in UBIO
 * bible row, marked as downloaded, with version 5. INSERT OR REPLACE overwrites any existing row
 * named UBIO.
 */
package ua.lanlador.vkonteksti.db;

import androidx.room.RoomDatabase;

import kotlin.jvm.internal.Intrinsics;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class PrepopulateCallback extends RoomDatabase.Callback {
    PrepopulateCallback() {
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");

        super.onCreate(db);

        String sql = "INSERT OR REPLACE INTO bibles (name,file,description,version,downloaded) VALUES ('UBIO', 'UBIO.SQLite3', 'Біблія в пер. Івана Огієнка, 1962', 5, 1);";
        db.execSQL(sql);
    }
}
