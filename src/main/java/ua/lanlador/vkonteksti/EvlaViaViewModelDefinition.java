package ua.lanlador.vkonteksti;

import app.repository.AppRepository;

import evlavia.EvlaViaViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Builds a new EvlaViaViewModel on each request from the AppRepository singleton.
 */
final class EvlaViaViewModelDefinition extends Lambda<EvlaViaViewModel> implements Function2<Scope, ParametersHolder, EvlaViaViewModel> {
    public static final EvlaViaViewModelDefinition INSTANCE = new EvlaViaViewModelDefinition();

    EvlaViaViewModelDefinition() {
        // Arity 2 matches Function2: the scope and the parameters.
        super(2);
    }

    @Override
    public final EvlaViaViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        return new EvlaViaViewModel((AppRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null));
    }
}
