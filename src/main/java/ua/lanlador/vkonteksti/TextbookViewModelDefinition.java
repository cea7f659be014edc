package ua.lanlador.vkonteksti;

import app.repository.AppRepository;
import app.repository.Settings;

import textbook.TextbookViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import v9.a_2;

/**
 * Builds a new TextbookViewModel on each request from the AppRepository and Settings singletons.
 */
final class TextbookViewModelDefinition extends Lambda<TextbookViewModel> implements Function2<a_2, s9.a_2, TextbookViewModel> {
    public static final TextbookViewModelDefinition INSTANCE = new TextbookViewModelDefinition();

    TextbookViewModelDefinition() {
        super(2);
    }

    @Override
    public final TextbookViewModel invoke(a_2 $this$viewModel, s9.a_2 it) {
        // Arguments follow constructor order: the repository first, then Settings.
        return new TextbookViewModel((AppRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (Settings) $this$viewModel.c(Reflection.getOrCreateKotlinClass(Settings.class), null, null));
    }
}
