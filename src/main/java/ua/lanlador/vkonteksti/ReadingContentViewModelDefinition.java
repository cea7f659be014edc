/*
 * Provides the factory body for ReadingContentViewModel. A new view model is made on every request
 * while its arguments come from singletons, so many of these view models may share one repository
 * and one template engine.
 */
package ua.lanlador.vkonteksti;

import io.pebbletemplates.pebble.PebbleEngine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.reading.ReadingContentViewModel;

import app.repository.AppRepository;

/**
 * Builds a new ReadingContentViewModel on each request. Its dependencies are the same two as for
 * BibleContentViewModel: AppRepository and the PebbleEngine singleton.
 */
final class ReadingContentViewModelDefinition extends Lambda<ReadingContentViewModel> implements Function2<Scope, ParametersHolder, ReadingContentViewModel> {
    /**
     * A single instance that AppModule registers; the lambda keeps nothing between calls.
     */
    public static final ReadingContentViewModelDefinition INSTANCE = new ReadingContentViewModelDefinition();

    ReadingContentViewModelDefinition() {
        super(2);
    }

    @Override
    public final ReadingContentViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        // Java evaluates the two lookups left to right, so a missing PebbleEngine is reported only
        // after AppRepository has already been resolved, and possibly created.
        return new ReadingContentViewModel((AppRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (PebbleEngine) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PebbleEngine.class), null, null));
    }
}
