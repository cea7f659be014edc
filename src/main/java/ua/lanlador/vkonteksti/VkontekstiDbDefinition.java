/*
 * Supplies the database singleton that AppRepository needs, taking Context from the Koin scope;
 * because AppModule registers it as a single, Koin calls this lambda once and reuses the result.
 */
package ua.lanlador.vkonteksti;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import ua.lanlador.vkonteksti.db.VkontekstiDb;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Singleton body that obtains the database through VkontekstiDb.Companion.getDatabase rather than
 * a constructor.
 */
final class VkontekstiDbDefinition extends Lambda<VkontekstiDb> implements Function2<Scope, ParametersHolder, VkontekstiDb> {
    public static final VkontekstiDbDefinition INSTANCE = new VkontekstiDbDefinition();

    VkontekstiDbDefinition() {
        super(2);
    }

    @Override
    public final VkontekstiDb invoke(Scope $this$single, ParametersHolder it) {
        // Whatever getDatabase returns is cached by Koin and handed to every later lookup.
        return VkontekstiDb.Companion.getDatabase((Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
