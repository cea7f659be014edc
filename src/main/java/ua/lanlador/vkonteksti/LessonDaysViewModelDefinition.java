/*
 * Builds a new LessonDaysViewModel each time AppModule's factory definition is resolved, passing
 * it the shared AppRepository and Settings singletons from the Koin scope.
 */
package ua.lanlador.vkonteksti;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.reading.LessonDaysViewModel;

import app.repository.AppRepository;
import app.repository.Settings;

final class LessonDaysViewModelDefinition extends Lambda<LessonDaysViewModel> implements Function2<Scope, ParametersHolder, LessonDaysViewModel> {
    public static final LessonDaysViewModelDefinition INSTANCE = new LessonDaysViewModelDefinition();

    LessonDaysViewModelDefinition() {
        super(2);
    }

    @Override
    public final LessonDaysViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
        // The repository is looked up before Settings, matching the constructor's parameter order;
        // a failed lookup throws before the view model is built.
        return new LessonDaysViewModel((AppRepository) $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (Settings) $this$viewModel.get(Reflection.getOrCreateKotlinClass(Settings.class), null, null));
    }
}
