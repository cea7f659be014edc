package ua.lanlador.vkonteksti;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import ua.lanlador.vkonteksti.db.VkontekstiDb;

import v9.a_2;

/**
 * Singleton body that obtains the database through VkontekstiDb.Companion.getInstance rather than
 * a constructor.
 */
final class VkontekstiDbDefinition extends Lambda<VkontekstiDb> implements Function2<a_2, s9.a_2, VkontekstiDb> {
    public static final VkontekstiDbDefinition INSTANCE = new VkontekstiDbDefinition();

    VkontekstiDbDefinition() {
        super(2);
    }

    @Override
    public final VkontekstiDb invoke(a_2 $this$single, s9.a_2 it) {
        // The Context passed in is the one resolved from the Koin scope.
        return VkontekstiDb.Companion.getInstance((Context) $this$single.c(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
