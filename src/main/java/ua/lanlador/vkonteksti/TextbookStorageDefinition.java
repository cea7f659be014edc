package ua.lanlador.vkonteksti;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import v9.a_2;

/**
 * Singleton body that constructs one TextbookStorage around the Context resolved from the scope.
 */
final class TextbookStorageDefinition extends Lambda<app.textbook.TextbookStorage> implements Function2<a_2, s9.a_2, app.textbook.TextbookStorage> {
    public static final TextbookStorageDefinition INSTANCE = new TextbookStorageDefinition();

    TextbookStorageDefinition() {
        super(2);
    }

    @Override
    public final app.textbook.TextbookStorage invoke(a_2 $this$single, s9.a_2 it) {
        return new app.textbook.TextbookStorage((Context) $this$single.c(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
