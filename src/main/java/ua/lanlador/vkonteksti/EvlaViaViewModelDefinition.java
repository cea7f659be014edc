package ua.lanlador.vkonteksti;

import app.repository.AppRepository;

import evlavia.EvlaViaViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import v9.a_2;

/**
 * Builds a new EvlaViaViewModel on each request from the AppRepository singleton.
 */
final class EvlaViaViewModelDefinition extends Lambda<EvlaViaViewModel> implements Function2<a_2, s9.a_2, EvlaViaViewModel> {
    public static final EvlaViaViewModelDefinition INSTANCE = new EvlaViaViewModelDefinition();

    EvlaViaViewModelDefinition() {
        // Arity 2 matches Function2: the scope and the parameters.
        super(2);
    }

    @Override
    public final EvlaViaViewModel invoke(a_2 $this$viewModel, s9.a_2 it) {
        return new EvlaViaViewModel((AppRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null));
    }
}
