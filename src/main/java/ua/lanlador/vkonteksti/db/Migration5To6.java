/*
 * Schema step from version 5 to 6 that adds a downloaded flag to bibles, set to 0 for every
 * existing row, and then sets it to 1 for the UBIO row.
 */
package ua.lanlador.vkonteksti.db;

import kotlin.Unit;

import logging.Logger;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration5To6 extends Lambda<Unit> implements Function1<SupportSQLiteDatabase, Unit> {
    public static final Migration5To6 INSTANCE = new Migration5To6();

    Migration5To6() {
        super(1);
    }

    public final void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        try {
            database.execSQL("ALTER TABLE bibles ADD COLUMN downloaded INTEGER NOT NULL DEFAULT 0");
            database.execSQL("UPDATE  bibles SET downloaded = 1 WHERE name = 'UBIO'");
        } catch (Throwable th) {
            Logger.INSTANCE.d(th, "Unable to migrate 'bibles' table from version 5 to 6");
        }
    }

    @Override
    public Unit invoke(SupportSQLiteDatabase database) {
        migrate(database);
        return Unit.INSTANCE;
    }
}
