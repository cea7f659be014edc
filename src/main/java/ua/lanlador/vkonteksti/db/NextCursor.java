/*
 * Steps a shared cursor for generateSequence. Each call moves to the next row, which from a fresh
 * cursor is the first row, and returns the same cursor. Past the last row it returns null, and
 * that ends the sequence.
 */
package ua.lanlador.vkonteksti.db;

import android.database.Cursor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class NextCursor extends Lambda<Cursor> implements Function0<Cursor> {
    final Cursor cursor;

    NextCursor(Cursor cursor) {
        super(0);
        this.cursor = cursor;
    }

    @Override
    public final Cursor invoke() {
        Cursor current = this.cursor;
        if (current.moveToNext()) {
            return this.cursor;
        }
        return null;
    }
}
