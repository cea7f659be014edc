/*
 * Creates a new SplashViewModel per request, injecting the AppRepository and Settings singletons
 * from the Koin scope.
 */
package ua.lanlador.vkonteksti;

import ui.splash.SplashViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.repository.AppRepository;
import app.repository.Settings;

final class SplashViewModelDefinition extends Lambda<SplashViewModel> implements Function2<Scope, ParametersHolder, SplashViewModel> {
    public static final SplashViewModelDefinition INSTANCE = new SplashViewModelDefinition();

    SplashViewModelDefinition() {
        super(2);
    }

    @Override
    public final SplashViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        // Both arguments are singletons and AppRepository was itself built with Settings, so this
        // view model and the repository hold the same Settings instance.
        return new SplashViewModel((AppRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (Settings) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Settings.class), null, null));
    }
}
