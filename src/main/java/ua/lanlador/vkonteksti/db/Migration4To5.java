/*
 * Schema step from version 4 to 5, done in two passes. First each highlights row is rewritten in
 * place with Helpers.decode of its text, except rows that hold one fixed encoded marker, which are
 * deleted. Then comments is renamed to comments_old and a new comments table keyed by (date,
 * input_id) is created. Each old row's JSON list of strings is spread over one new row per
 * non-blank entry, and comments_old is dropped at the end.
 */
package ua.lanlador.vkonteksti.db;

import android.database.Cursor;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.mainactivity.Helpers;

import logging.Logger;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlinx.serialization.json.Json;

import kotlinx.serialization.SerializersKt;

import kotlin.text.StringsKt;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.reflect.KTypeProjection;

final class Migration4To5 extends Lambda<Unit> implements Function1<SupportSQLiteDatabase, Unit> {
    public static final Migration4To5 INSTANCE = new Migration4To5();

    Migration4To5() {
        super(1);
    }

    public final void migrate(SupportSQLiteDatabase database) {
        String decoded;
        List oldComments;
        Intrinsics.checkNotNullParameter(database, "database");
        Cursor cursor = database.query("SELECT date, highlight from highlights");
        // On an empty result, moveToFirst leaves isAfterLast true, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
            String highlights = cursor.getString(cursor.getColumnIndexOrThrow("highlight"));
            SupportSQLiteStatement updateCommentStatement;
            // Only an exact match is deleted. Any other text goes to the update branch, where a
            // null value fails the not-null check inside the try and is logged like a decode
            // error.
            if (Intrinsics.areEqual(highlights, "dHlwZTp0ZXh0Q29udGVudA==")) {
                updateCommentStatement = database.compileStatement("DELETE FROM highlights WHERE date = ?");
                updateCommentStatement.bindLong(1, date);
            } else {
                updateCommentStatement = database.compileStatement("UPDATE highlights SET highlight = ? WHERE date = ?");
                try {
                    Intrinsics.checkNotNullExpressionValue(highlights, "highlights");
                    updateCommentStatement.bindString(1, Helpers.decode(highlights));
                } catch (Exception e2) {
                    Logger.INSTANCE.d(e2, "Unable to decode highlights: " + highlights);
                    // A row whose text fails to decode keeps its old text. The cursor must advance
                    // here because continue skips the moveToNext at the end of the loop; without
                    // it the loop would read the same row forever.
                    cursor.moveToNext();
                    continue;
                }
                updateCommentStatement.bindLong(2, date);
            }
            updateCommentStatement.executeUpdateDelete();
            cursor.moveToNext();
        }
        cursor.close();
        // Split each stored comment list into one row per input
        database.execSQL("ALTER TABLE comments RENAME TO comments_old;");
        database.execSQL("CREATE TABLE comments(date INTEGER NOT NULL, input_id TEXT NOT NULL, comment TEXT NOT NULL, PRIMARY KEY (date, input_id));");
        cursor = database.query("SELECT date, comment from comments_old");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long date2 = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
            String comments = cursor.getString(cursor.getColumnIndexOrThrow("comment"));
            try {
                Intrinsics.checkNotNullExpressionValue(comments, "comments");
                decoded = Helpers.decode(comments);
            } catch (Exception e3) {
                Logger.INSTANCE.d(e3, "Unable to decode comments: " + comments);
                // Unlike a highlight, a comment that cannot be decoded is kept, and its raw text
                // is parsed instead.
                decoded = comments;
            }
            Intrinsics.checkNotNullExpressionValue(decoded, "comments");
            // Rows that count as blank by this check get no new rows, so their content is lost
            // once comments_old is dropped.
            if (!StringsKt.isBlank(StringsKt.replace(decoded, "[|]|,|\"", "", false))) {
                Json json = Json.Default;
                Intrinsics.checkNotNullExpressionValue(decoded, "comments");
                // Parses the text as a JSON array of strings. A parse failure is not caught here,
                // so it leaves migrate as an exception.
                List oldComments2 = (List) json.decodeFromString(SerializersKt.serializer(json.getSerializersModule(), Reflection.typeOf(List.class, KTypeProjection.Companion.invariant(Reflection.typeOf(String.class)))), decoded);
                oldComments = oldComments2 != null ? oldComments2 : new ArrayList();
                int idx = 0;
                Iterator iter = oldComments.iterator();
                while (iter.hasNext()) {
                    String comment = (String) iter.next();
                    if (!StringsKt.isBlank(comment)) {
                        SupportSQLiteStatement insertCommentStatement = database.compileStatement("INSERT INTO comments values (?, ?, ?)");
                        insertCommentStatement.bindLong(1, date2);
                        // input_id keeps each entry's position in the list. For ["a", "", "b"] the
                        // rows are input-0 and input-2, because a blank entry is skipped but still
                        // advances idx.
                        insertCommentStatement.bindString(2, "input-" + idx);
                        insertCommentStatement.bindString(3, comment);
                        insertCommentStatement.executeInsert();
                    }
                    idx++;
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        database.execSQL("DROP TABLE comments_old;");
    }

    @Override
    public Unit invoke(SupportSQLiteDatabase database) {
        migrate(database);
        return Unit.INSTANCE;
    }
}
