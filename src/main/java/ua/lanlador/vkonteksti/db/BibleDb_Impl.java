/*
 * Supplies the parts Room asks of a database. The open helper's callbacks do nothing but record
 * the opened connection, and the invalidation tracker covers no tables. getBibleDao builds one
 * VerseDaoImpl lazily and shares it.
 */
package ua.lanlador.vkonteksti.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import va.VerseDao;
import va.VerseDaoImpl;

/**
 * Room implementation of BibleDb. A translation's database is only read: its schema is neither
 * created, checked nor migrated, whatever version it holds.
 */
public final class BibleDb_Impl extends BibleDb {
    private volatile VerseDao _verseDao;

    @Override
    public VerseDao getBibleDao() {
        // The unlocked read of the volatile field skips locking once the DAO exists; the second
        // check inside the lock keeps two threads from building two DAOs.
        if (_verseDao != null) {
            return _verseDao;
        } else {
            synchronized(this) {
                if(_verseDao == null) {
                    _verseDao = new VerseDaoImpl(this);
                }
                return _verseDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No table is watched.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0));
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Storing the connection in mDatabase lets RoomDatabase run queries on it; the
                // tracker is set up on the same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        };
        // The file opened is config.name, the name given to the builder in BibleDb.getInstance,
        // which is Bible.file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Thrown on every call, so no translation can be emptied through this method.
        throw new UnsupportedOperationException("A Bible database is read-only");
    }
}
