/*
 * Concrete database behind VkontekstiDb. It creates each DAO once, on first request, tells Room
 * which tables to watch for changes, and supplies the open helper that creates, drops, opens and
 * validates the version-7 schema. Room calls createOpenHelper when it builds the database. The
 * helper's delegate forwards creation and open events to the registered callbacks, which is how
 * PrepopulateCallback.onCreate is reached. clearAllTables empties all three tables in one
 * transaction and then compacts the file.
 */
package ua.lanlador.vkonteksti.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import va.BibleDao;
import va.BibleDaoImpl;
import va.CommentDao;
import va.CommentDaoImpl;
import va.HighlightDao;
import va.HighlightDaoImpl;

public final class VkontekstiDb_Impl extends VkontekstiDb {
    /**
     * The DAO fields are volatile so that the unlocked read in each getter sees a fully built DAO,
     * even when another thread published it.
     */
    private volatile CommentDao _commentDao;

    private volatile HighlightDao _highlightDao;

    private volatile BibleDao _bibleDao;

    @Override
    public BibleDao getBibleDao() {
        // Double-checked locking: the unlocked check avoids taking the lock once the DAO exists.
        // The second check inside synchronized stops two threads from each creating a
        // BibleDaoImpl.
        if (_bibleDao != null) {
            return _bibleDao;
        } else {
            synchronized(this) {
                if(_bibleDao == null) {
                    _bibleDao = new BibleDaoImpl(this);
                }
                return _bibleDao;
            }
        }
    }

    @Override
    public CommentDao getCommentDao() {
        if (_commentDao != null) {
            return _commentDao;
        } else {
            synchronized(this) {
                // Same double-checked pattern as getBibleDao, locking on this database object.
                if(_commentDao == null) {
                    _commentDao = new CommentDaoImpl(this);
                }
                return _commentDao;
            }
        }
    }

    @Override
    public HighlightDao getHighlightDao() {
        if (_highlightDao != null) {
            return _highlightDao;
        } else {
            synchronized(this) {
                if(_highlightDao == null) {
                    _highlightDao = new HighlightDaoImpl(this);
                }
                return _highlightDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // Lists every table the DAOs can touch, so the tracker can notify observers when any of
        // them changes. There are no shadow tables or views, which is why both maps are empty.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "bibles","comments","highlights");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate carries schema version 7. The first hash string passed below must equal the
        // identity hash that createAllTables writes into room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The columns and keys created here must match both onValidateSchema and what the
                // migrations leave behind, for example comments keyed by (date, input_id) as
                // Migration4To5 creates it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `bibles` (`name` TEXT NOT NULL, `file` TEXT NOT NULL, `description` TEXT NOT NULL, `version` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `comments` (`date` INTEGER NOT NULL, `input_id` TEXT NOT NULL, `comment` TEXT NOT NULL, PRIMARY KEY(`date`, `input_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `highlights` (`date` INTEGER NOT NULL, `highlight` TEXT NOT NULL, PRIMARY KEY(`date`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A fixed row id with INSERT OR REPLACE keeps exactly one identity row, which Room
                // reads back on later opens to detect schema changes.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c63fe681cdd6e54ab0f9cd09ab1cab9d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when Room falls back to destructive migration. Once the tables are gone,
                // each registered callback gets onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `bibles`");
                db.execSQL("DROP TABLE IF EXISTS `comments`");
                db.execSQL("DROP TABLE IF EXISTS `highlights`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs after createAllTables on a new database. This loop is where
                // PrepopulateCallback inserts its UBIO row.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the open database and starts the invalidation tracker on it before any
                // onOpen callback runs.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Removes any Room FTS sync triggers left after a migration. None of these tables
                // are FTS tables, so there is normally nothing to drop.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected schema of bibles. The fourth Column argument is the position
                // in the primary key: 1 for name and 0 for columns outside the key.
                final HashMap<String, TableInfo.Column> _columnsBibles = new HashMap<String, TableInfo.Column>(5);
                _columnsBibles.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBibles.put("file", new TableInfo.Column("file", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBibles.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBibles.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBibles.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBibles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBibles = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBibles = new TableInfo("bibles", _columnsBibles, _foreignKeysBibles, _indicesBibles);
                final TableInfo _existingBibles = TableInfo.read(db, "bibles");
                // Any difference between the expected and the actual table, such as a missing
                // downloaded column, fails validation with a message that shows both.
                if (! _infoBibles.equals(_existingBibles)) {
                    return new RoomOpenHelper.ValidationResult(false, "bibles(ua.lanlador.vkonteksti.db.entities.Bible).\n"
                            + " Expected:\n" + _infoBibles + "\n"
                            + " Found:\n" + _existingBibles);
                }
                final HashMap<String, TableInfo.Column> _columnsComments = new HashMap<String, TableInfo.Column>(3);
                _columnsComments.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // input_id has key position 2, matching PRIMARY KEY(date, input_id).
                _columnsComments.put("input_id", new TableInfo.Column("input_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsComments.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysComments = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesComments = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoComments = new TableInfo("comments", _columnsComments, _foreignKeysComments, _indicesComments);
                final TableInfo _existingComments = TableInfo.read(db, "comments");
                if (! _infoComments.equals(_existingComments)) {
                    return new RoomOpenHelper.ValidationResult(false, "comments(ua.lanlador.vkonteksti.db.entities.Comment).\n"
                            + " Expected:\n" + _infoComments + "\n"
                            + " Found:\n" + _existingComments);
                }
                final HashMap<String, TableInfo.Column> _columnsHighlights = new HashMap<String, TableInfo.Column>(2);
                _columnsHighlights.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHighlights.put("highlight", new TableInfo.Column("highlight", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHighlights = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHighlights = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHighlights = new TableInfo("highlights", _columnsHighlights, _foreignKeysHighlights, _indicesHighlights);
                final TableInfo _existingHighlights = TableInfo.read(db, "highlights");
                if (! _infoHighlights.equals(_existingHighlights)) {
                    return new RoomOpenHelper.ValidationResult(false, "highlights(ua.lanlador.vkonteksti.db.entities.Highlight).\n"
                            + " Expected:\n" + _infoHighlights + "\n"
                            + " Found:\n" + _existingHighlights);
                }
                // Reaching this return means all three tables matched their expected schema.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c63fe681cdd6e54ab0f9cd09ab1cab9d", "26a76707a665829fdd239b2951d20956");
        // Wraps the callback in an SQLite open helper made by the configured factory, using the
        // configured file name.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread unless main-thread queries were allowed on the
        // builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `bibles`");
            _db.execSQL("DELETE FROM `comments`");
            _db.execSQL("DELETE FROM `highlights`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the changes into the main
            // file, and VACUUM then shrinks it. VACUUM cannot run inside a transaction, hence the
            // inTransaction check.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // There are no automatic migrations; every upgrade path comes from the migrations
        // registered in VkontekstiDb.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO reports the type converter classes it needs, so Room can check they were
        // supplied when the database is built.
        _typeConvertersMap.put(CommentDao.class, CommentDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(HighlightDao.class, HighlightDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(BibleDao.class, BibleDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
