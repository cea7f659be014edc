/*
 * Creates the TextbookStorage singleton from the Context in the Koin scope;
 * AppRepositoryDefinition resolves it as its second constructor argument.
 */
package ua.lanlador.vkonteksti;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

final class TextbookStorageDefinition extends Lambda<app.textbook.TextbookStorage> implements Function2<Scope, ParametersHolder, app.textbook.TextbookStorage> {
    public static final TextbookStorageDefinition INSTANCE = new TextbookStorageDefinition();

    TextbookStorageDefinition() {
        super(2);
    }

    @Override
    public final app.textbook.TextbookStorage invoke(Scope $this$single, ParametersHolder it) {
        // Throws if no Context definition exists in the scope; App registers one through
        // androidContext.
        return new app.textbook.TextbookStorage((Context) $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
