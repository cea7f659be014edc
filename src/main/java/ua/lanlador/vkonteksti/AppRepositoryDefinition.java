package ua.lanlador.vkonteksti;

import app.repository.AppRepository;
import app.repository.Settings;

import app.textbook.TextbookStorage;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import ua.lanlador.vkonteksti.db.VkontekstiDb;

/**
 * Singleton body that wires the repository from the database, textbook storage and settings
 * singletons.
 */
final class AppRepositoryDefinition extends Lambda<AppRepository> implements Function2<v9.a_2, s9.a_2, AppRepository> {
    public static final AppRepositoryDefinition INSTANCE = new AppRepositoryDefinition();

    AppRepositoryDefinition() {
        super(2);
    }

    @Override
    public final AppRepository invoke(v9.a_2 $this$single, s9.a_2 it) {
        // Argument order must match the AppRepository constructor: the database, then storage,
        // then settings.
        return new AppRepository((VkontekstiDb) $this$single.c(Reflection.getOrCreateKotlinClass(VkontekstiDb.class), null, null),
                (TextbookStorage) $this$single.c(Reflection.getOrCreateKotlinClass(TextbookStorage.class), null, null),
                (Settings) $this$single.c(Reflection.getOrCreateKotlinClass(Settings.class), null, null));
    }
}
