package ua.lanlador.vkonteksti;

import app.mainactivity.MainActivityViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import v9.a_2;

import app.repository.AppRepository;

/**
 * Builds a new MainActivityViewModel on each request, using the AppRepository singleton as its
 * only dependency.
 */
final class MainActivityViewModelDefinition extends Lambda<MainActivityViewModel> implements Function2<a_2, s9.a_2, MainActivityViewModel> {
    public static final MainActivityViewModelDefinition INSTANCE = new MainActivityViewModelDefinition();

    MainActivityViewModelDefinition() {
        super(2);
    }

    @Override
    public final MainActivityViewModel invoke(a_2 $this$viewModel, s9.a_2 it) {
        // The lookup uses a null qualifier and null parameters.
        return new MainActivityViewModel((AppRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null));
    }
}
