package ua.lanlador.vkonteksti;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import selection.SelectionViewModel;

import v9.a_2;

/**
 * Builds a new SelectionViewModel on each request, with no scope lookups.
 */
final class SelectionViewModelDefinition extends Lambda<SelectionViewModel> implements Function2<a_2, s9.a_2, SelectionViewModel> {
    public static final SelectionViewModelDefinition INSTANCE = new SelectionViewModelDefinition();

    SelectionViewModelDefinition() {
        super(2);
    }

    @Override
    public final SelectionViewModel invoke(a_2 $this$viewModel, s9.a_2 it) {
        // Neither the scope nor the parameters are read.
        return new SelectionViewModel();
    }
}
