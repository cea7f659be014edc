package ua.lanlador.vkonteksti;

import d6.b_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import v9.a_2;

/**
 * Singleton body for d6.b_2, built without resolving anything from the scope.
 */
final class BuilderSingleDefinition extends Lambda<b_2> implements Function2<a_2, s9.a_2, b_2> {
    public static final BuilderSingleDefinition INSTANCE = new BuilderSingleDefinition();

    BuilderSingleDefinition() {
        super(2);
    }

    @Override
    public final b_2 invoke(a_2 $this$single, s9.a_2 it) {
        // Calls a(false) and then b() on a fresh b_3.
        return new b_2.b_3().a(false).b();
    }
}
