/*
 * Builds the AppRepository that AppModule registers as a singleton, taking its three constructor
 * arguments from the Koin scope: the VkontekstiDb, TextbookStorage and Settings singletons.
 */
package ua.lanlador.vkonteksti;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.repository.AppRepository;
import app.repository.Settings;

import app.textbook.TextbookStorage;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import ua.lanlador.vkonteksti.db.VkontekstiDb;

final class AppRepositoryDefinition extends Lambda<AppRepository> implements Function2<Scope, ParametersHolder, AppRepository> {
    public static final AppRepositoryDefinition INSTANCE = new AppRepositoryDefinition();

    AppRepositoryDefinition() {
        super(2);
    }

    @Override
    public final AppRepository invoke(Scope $this$single, ParametersHolder it) {
        // Java evaluates the lookups left to right; if one throws, the later ones are not
        // attempted and no repository is built.
        return new AppRepository((VkontekstiDb) $this$single.get(Reflection.getOrCreateKotlinClass(VkontekstiDb.class), null, null),
                (TextbookStorage) $this$single.get(Reflection.getOrCreateKotlinClass(TextbookStorage.class), null, null),
                (Settings) $this$single.get(Reflection.getOrCreateKotlinClass(Settings.class), null, null));
    }
}
