package ua.lanlador.vkonteksti;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import dorvilor.BibleContentViewModel;

import app.repository.AppRepository;

import v9.a_2;

/**
 * Builds a new BibleContentViewModel from the AppRepository singleton and the shared d6.b_2
 * singleton.
 */
final class BibleContentViewModelDefinition extends Lambda<BibleContentViewModel> implements Function2<a_2, s9.a_2, BibleContentViewModel> {
    public static final BibleContentViewModelDefinition INSTANCE = new BibleContentViewModelDefinition();

    BibleContentViewModelDefinition() {
        super(2);
    }

    @Override
    public final BibleContentViewModel invoke(a_2 $this$viewModel, s9.a_2 it) {
        // Arguments are resolved in constructor order: the repository first, then d6.b_2.
        return new BibleContentViewModel((AppRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (d6.b_2) $this$viewModel.c(Reflection.getOrCreateKotlinClass(d6.b_2.class), null, null));
    }
}
