package ua.lanlador.vkonteksti.db;

import android.database.Cursor;

import m7.Function0;

import n7.Lambda;

/**
 * Returns the same cursor after each successful advance and null at the end, which ends the
 * sequence. The first call moves onto the first row.
 */
final class NextCursor extends Lambda implements Function0<Cursor> {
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
