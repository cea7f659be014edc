package ua.lanlador.vkonteksti;

import ui.splash.SplashViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import v9.a_2;

import app.repository.AppRepository;
import app.repository.Settings;

/**
 * Builds a new SplashViewModel on each request from the AppRepository and Settings singletons.
 */
final class SplashViewModelDefinition extends Lambda<SplashViewModel> implements Function2<a_2, s9.a_2, SplashViewModel> {
    public static final SplashViewModelDefinition INSTANCE = new SplashViewModelDefinition();

    SplashViewModelDefinition() {
        super(2);
    }

    @Override
    public final SplashViewModel invoke(a_2 $this$viewModel, s9.a_2 it) {
        // Arguments follow constructor order: the repository first, then Settings.
        return new SplashViewModel((AppRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (Settings) $this$viewModel.c(Reflection.getOrCreateKotlinClass(Settings.class), null, null));
    }
}
