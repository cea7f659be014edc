/*
 * Creates a new TextbookViewModel per request, wired to the AppRepository and Settings singletons
 * it shares with the splash and lesson-days view models.
 */
package ua.lanlador.vkonteksti;

import app.repository.AppRepository;
import app.repository.Settings;

import textbook.TextbookViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class TextbookViewModelDefinition extends Lambda<TextbookViewModel> implements Function2<Scope, ParametersHolder, TextbookViewModel> {
    public static final TextbookViewModelDefinition INSTANCE = new TextbookViewModelDefinition();

    TextbookViewModelDefinition() {
        super(2);
    }

    @Override
    public final TextbookViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        // Resolving AppRepository first may build the database, storage and Settings; the Settings
        // lookup that follows then returns the already cached instance.
        return new TextbookViewModel((AppRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (Settings) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Settings.class), null, null));
    }
}
