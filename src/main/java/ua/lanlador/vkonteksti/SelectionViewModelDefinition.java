/*
 * Creates a fresh SelectionViewModel with no constructor arguments; AppModule uses it as a
 * per-request factory.
 */
package ua.lanlador.vkonteksti;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import selection.SelectionViewModel;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SelectionViewModelDefinition extends Lambda<SelectionViewModel> implements Function2<Scope, ParametersHolder, SelectionViewModel> {
    public static final SelectionViewModelDefinition INSTANCE = new SelectionViewModelDefinition();

    SelectionViewModelDefinition() {
        super(2);
    }

    @Override
    public final SelectionViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        // Nothing is taken from the scope, so this succeeds whatever other definitions are loaded.
        return new SelectionViewModel();
    }
}
