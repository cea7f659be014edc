/*
 * Supplies AppModule's factory for MainActivityViewModel: every request yields a new view model
 * wired to the one AppRepository singleton.
 */
package ua.lanlador.vkonteksti;

import app.mainactivity.MainActivityViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.repository.AppRepository;

final class MainActivityViewModelDefinition extends Lambda<MainActivityViewModel> implements Function2<Scope, ParametersHolder, MainActivityViewModel> {
    public static final MainActivityViewModelDefinition INSTANCE = new MainActivityViewModelDefinition();

    MainActivityViewModelDefinition() {
        super(2);
    }

    @Override
    public final MainActivityViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        // Resolving AppRepository here creates it, along with its database, storage and settings,
        // if this is its first request.
        return new MainActivityViewModel((AppRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null));
    }
}
