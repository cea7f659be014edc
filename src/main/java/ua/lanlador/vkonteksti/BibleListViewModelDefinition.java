/*
 * A Koin definition written as a function object: Koin calls invoke with the resolving scope and
 * the parameters. Each call builds a fresh BibleListViewModel around the AppRepository the scope
 * resolves and ignores the parameters. INSTANCE holds no state, so every resolution shares it.
 */
package ua.lanlador.vkonteksti;

import app.repository.AppRepository;

import evlavia.BibleListViewModel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Builds a new BibleListViewModel on each request from the AppRepository singleton.
 */
final class BibleListViewModelDefinition extends Lambda<BibleListViewModel> implements Function2<Scope, ParametersHolder, BibleListViewModel> {
    public static final BibleListViewModelDefinition INSTANCE = new BibleListViewModelDefinition();

    BibleListViewModelDefinition() {
        // Arity 2 matches Function2: the scope and the parameters.
        super(2);
    }

    @Override
    public final BibleListViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        return new BibleListViewModel((AppRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null));
    }
}
