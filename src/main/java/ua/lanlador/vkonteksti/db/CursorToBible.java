/*
 * Turns the cursor's current row into a Bible by calling VkontekstiDb.Companion.readBible. The
 * shared INSTANCE is the first mapping step that Migration6To7 applies to each position of its
 * cursor sequence.
 */
package ua.lanlador.vkonteksti.db;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import ua.lanlador.vkonteksti.db.entities.Bible;

final class CursorToBible extends Lambda<Bible> implements Function1<Cursor, Bible> {
    public static final CursorToBible INSTANCE = new CursorToBible();

    CursorToBible() {
        super(1);
    }

    @Override
    public final Bible invoke(Cursor it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return VkontekstiDb.Companion.readBible(it);
    }
}
