package ua;

import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Room migration between two versions that runs the given function.
 */
public final class Migration extends androidx.room.migration.Migration {
    private final Function1<SupportSQLiteDatabase, Unit> migrate;

    public Migration(int startVersion, int endVersion, Function1<SupportSQLiteDatabase, Unit> migrate) {
        super(startVersion, endVersion);
        this.migrate = migrate;
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        migrate.invoke(database);
    }
}
