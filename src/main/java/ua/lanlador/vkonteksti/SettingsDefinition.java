/*
 * Builds the Settings singleton from the Android Context found in the Koin scope, which App
 * registers through androidContext before loading the module.
 */
package ua.lanlador.vkonteksti;

import app.repository.Settings;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class SettingsDefinition extends Lambda<Settings> implements Function2<Scope, ParametersHolder, Settings> {
    public static final SettingsDefinition INSTANCE = new SettingsDefinition();

    SettingsDefinition() {
        super(2);
    }

    @Override
    public final Settings invoke(Scope $this$single, ParametersHolder it) {
        // The cached result goes to AppRepository and to the LessonDays, Splash and Textbook view
        // models.
        return new Settings((Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
