package ua.lanlador.vkonteksti;

import app.repository.Settings;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import v9.a_2;

/**
 * Singleton body that constructs one Settings around the Context resolved from the scope.
 */
final class SettingsDefinition extends Lambda<Settings> implements Function2<a_2, s9.a_2, Settings> {
    public static final SettingsDefinition INSTANCE = new SettingsDefinition();

    SettingsDefinition() {
        super(2);
    }

    @Override
    public final Settings invoke(a_2 $this$single, s9.a_2 it) {
        return new Settings((Context) $this$single.c(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
