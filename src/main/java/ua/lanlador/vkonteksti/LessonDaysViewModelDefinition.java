package ua.lanlador.vkonteksti;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import v9.a_2;

import app.reading.LessonDaysViewModel;

import app.repository.AppRepository;
import app.repository.Settings;

/**
 * Builds a new LessonDaysViewModel on each request from the AppRepository and Settings singletons.
 */
final class LessonDaysViewModelDefinition extends Lambda<LessonDaysViewModel> implements Function2<a_2, s9.a_2, LessonDaysViewModel> {
    public static final LessonDaysViewModelDefinition INSTANCE = new LessonDaysViewModelDefinition();

    LessonDaysViewModelDefinition() {
        super(2);
    }

    @Override
    public final LessonDaysViewModel invoke(a_2 $this$viewModel, s9.a_2 it) {
        // Both lookups use a null qualifier and null parameters, so the default registrations are
        // returned.
        return new LessonDaysViewModel((AppRepository) $this$viewModel.c(Reflection.getOrCreateKotlinClass(AppRepository.class), null, null),
                (Settings) $this$viewModel.c(Reflection.getOrCreateKotlinClass(Settings.class), null, null));
    }
}
