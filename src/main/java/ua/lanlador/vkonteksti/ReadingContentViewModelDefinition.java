package ua.lanlador.vkonteksti;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import v9.a_2;

import app.reading.ReadingContentViewModel;

import app.repository.AppRepository;

/**
 * Builds a new ReadingContentViewModel on each request. Its dependencies are the same two as for
 * BibleContentViewModel: AppRepository and the d6.b_2 singleton.
 */
final class ReadingContentViewModelDefinition extends Lambda<ReadingContentViewModel> implements Function2<a_2, s9.a_2, ReadingContentViewModel> {
    public static final ReadingContentViewModelDefinition INSTANCE = new ReadingContentViewModelDefinition();

    ReadingContentViewModelDefinition() {
        super(2);
    }

    @Override
    public final ReadingContentViewModel invoke(a_2 $this$viewModel, s9.a_2 it) {
        return new ReadingContentViewModel((AppRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (d6.b_2) $this$viewModel.c(Reflection.getOrCreateKotlinClass(d6.b_2.class), null, null));
    }
}
