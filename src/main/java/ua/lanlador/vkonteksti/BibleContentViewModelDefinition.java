package ua.lanlador.vkonteksti;

import io.pebbletemplates.pebble.PebbleEngine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import dorvilor.BibleContentViewModel;

import app.repository.AppRepository;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Builds a new BibleContentViewModel from the AppRepository singleton and the shared PebbleEngine
 * singleton.
 */
final class BibleContentViewModelDefinition extends Lambda<BibleContentViewModel> implements Function2<Scope, ParametersHolder, BibleContentViewModel> {
    public static final BibleContentViewModelDefinition INSTANCE = new BibleContentViewModelDefinition();

    BibleContentViewModelDefinition() {
        super(2);
    }

    @Override
    public final BibleContentViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        // Arguments are resolved in constructor order: the repository first, then PebbleEngine.
        return new BibleContentViewModel((AppRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (PebbleEngine) $this$viewModel.get(Reflection.getOrCreateKotlinClass(PebbleEngine.class), null, null));
    }
}
