package ua.lanlador.vkonteksti;

import io.pebbletemplates.pebble.PebbleEngine;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Singleton body for the PebbleEngine, built without resolving anything from the scope.
 */
final class BuilderSingleDefinition extends Lambda<PebbleEngine> implements Function2<Scope, ParametersHolder, PebbleEngine> {
    public static final BuilderSingleDefinition INSTANCE = new BuilderSingleDefinition();

    BuilderSingleDefinition() {
        super(2);
    }

    @Override
    public final PebbleEngine invoke(Scope $this$single, ParametersHolder it) {
        // Autoescaping off: templates take a lesson's raw HTML.
        return new PebbleEngine.Builder().autoEscaping(false).build();
    }
}
