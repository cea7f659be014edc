/*
 * Schema step from version 6 to 7 that moves each downloaded bible other than UBIO into its own
 * folder. It reads those rows into a name-to-file map and closes the cursor. It then renames each
 * file on disk into a subfolder named after the bible, and finally rewrites the file column to
 * match the new paths.
 */
package ua.lanlador.vkonteksti.db;

import android.database.Cursor;

import kotlin.Unit;

import kotlin.collections.MapsKt;

import java.io.File;
import java.util.Map;

import logging.Logger;

import kotlin.sequences.SequencesKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration6To7 extends Lambda<Unit> implements Function1<SupportSQLiteDatabase, Unit> {
    public static final Migration6To7 INSTANCE = new Migration6To7();

    Migration6To7() {
        super(1);
    }

    public final void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        try {
            Cursor cursor = database.query("SELECT *\n" +
                    "    FROM bibles\n" +
                    "    WHERE downloaded = 1\n" +
                    "    AND\n" +
                    "    name <> 'UBIO'");
            // NextCursor advances the open cursor, and each step reads the row into a Bible and
            // then into a (name, file) pair. toMap consumes the whole sequence, so the cursor has
            // to stay open until this call returns.
            Map<String, String> nameToFile = MapsKt.toMap(
                    SequencesKt.map(
                            SequencesKt.map(
                                    SequencesKt.generateSequence(new NextCursor(cursor)), CursorToBible.INSTANCE),
                            BibleToNameFile.INSTANCE));
            cursor.close();
            // Move each downloaded bible file into a folder named after the bible
            for (Map.Entry<String, String> entry : nameToFile.entrySet()) {
                File file = new File(entry.getValue());
                // For name ABC and file /d/ABC.SQLite3, the folder is /d/ABC and the file ends up
                // at /d/ABC/ABC.SQLite3.
                File parent = new File(file.getParentFile(), entry.getKey());
                parent.mkdirs();
                file.renameTo(new File(parent, file.getName()));
            }
            // REPLACE puts name/name where the name stood in the path, so /d/ABC.SQLite3 becomes
            // /d/ABC/ABC.SQLite3, which matches the move on disk above.
            database.execSQL("UPDATE bibles\n" +
                    "    SET file = REPLACE(file, name, name || '/' || name)\n" +
                    "    WHERE downloaded = 1\n" +
                    "    AND\n" +
                    "    name <> 'UBIO'");
        } catch (Throwable e) {
            // Failures are only logged, and migrate then returns normally.
            Logger.INSTANCE.d(e, "Unable to migrate 'bibles' table from version 6 to 7");
        }
    }

    @Override
    public Unit invoke(SupportSQLiteDatabase database) {
        migrate(database);
        return Unit.INSTANCE;
    }
}
