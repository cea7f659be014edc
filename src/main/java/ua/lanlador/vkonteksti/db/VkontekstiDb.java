/*
 * Abstract Room database for the bibles, comments and highlights tables, kept as one instance for
 * the whole process. Companion.getDatabase builds it lazily with the four migrations covering
 * versions 3 to 7, the PrepopulateCallback and a destructive fallback. Companion.readBible maps
 * one bibles cursor row to a Bible.
 */
package ua.lanlador.vkonteksti.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.Objects;

import app.mainactivity.Helpers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.room.migration.Migration;
import androidx.room.migration.MigrationKt;
import ua.lanlador.vkonteksti.db.entities.Bible;

import va.BibleDao;
import va.CommentDao;
import va.HighlightDao;

abstract public class VkontekstiDb extends RoomDatabase {
    /**
     * Each Migration wraps a stateless function object. Room chains them, so an upgrade from 3 to
     * 7 applies all four in order.
     */
    private static final Migration MIGRATION_3_4 = MigrationKt.Migration(3, 4, Migration3To4.INSTANCE);
    private static final Migration MIGRATION_4_5 = MigrationKt.Migration(4, 5, Migration4To5.INSTANCE);
    private static final Migration MIGRATION_5_6 = MigrationKt.Migration(5, 6, Migration5To6.INSTANCE);
    private static final Migration MIGRATION_6_7 = MigrationKt.Migration(6, 7, Migration6To7.INSTANCE);

    /**
     * Shared singleton, read and written through getInstance and setInstance, and filled on the
     * first call to getDatabase.
     */
    private static VkontekstiDb instance;

    public static Migration getMigration3To4() {
        return MIGRATION_3_4;
    }

    public static Migration getMigration4To5() {
        return MIGRATION_4_5;
    }

    public static Migration getMigration5To6() {
        return MIGRATION_5_6;
    }

    public static Migration getMigration6To7() {
        return MIGRATION_6_7;
    }

    public abstract BibleDao getBibleDao();

    public abstract CommentDao getCommentDao();

    public abstract HighlightDao getHighlightDao();

    public static VkontekstiDb getInstance() {
        return instance;
    }

    public static void setInstance(VkontekstiDb instance) {
        VkontekstiDb.instance = instance;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Bible readBible(Cursor c) {
            Intrinsics.checkNotNullParameter(c, "c");
            // Columns are looked up by name, so column order does not matter, but a missing column
            // throws IllegalArgumentException. downloaded is read through Helpers.readBoolean.
            return new Bible(c.getString(c.getColumnIndexOrThrow(Bible.COLUMN_NAME)),
                    c.getString(c.getColumnIndexOrThrow(Bible.COLUMN_FILE)),
                    c.getString(c.getColumnIndexOrThrow(Bible.COLUMN_DESCR)),
                    c.getInt(c.getColumnIndexOrThrow("version")),
                    Helpers.readBoolean(c, c.getColumnIndexOrThrow("downloaded")));
        }

        /**
         * Synchronized on the Companion object, so concurrent first calls to this method build
         * only one database.
         */
        public final synchronized VkontekstiDb getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            if (getInstance() == null) {
                // The application context is used so the singleton holds no shorter-lived context.
                // For a start version with no migration path, such as one below 3, Room drops and
                // recreates the tables instead of failing.
                VkontekstiDb.setInstance(Room.databaseBuilder(context.getApplicationContext(), VkontekstiDb.class, "vkonteksti.sqlite3")
                        .addMigrations(VkontekstiDb.getMigration3To4(),
                                getMigration4To5(),
                                getMigration5To6(),
                                getMigration6To7()
                        )
                        .addCallback(new PrepopulateCallback())
                        .fallbackToDestructiveMigration()
                        .build());
            }

            return Objects.requireNonNull(getInstance());
        }

        public final Migration getMigration4To5() {
            return VkontekstiDb.getMigration4To5();
        }

        public final Migration getMigration5To6() {
            return VkontekstiDb.getMigration5To6();
        }

        public final Migration getMigration6To7() {
            return VkontekstiDb.getMigration6To7();
        }
    }
}
