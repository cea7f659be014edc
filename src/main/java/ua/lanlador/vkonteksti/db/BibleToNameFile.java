/*
 * Turns a Bible into a (name, file) pair. The single shared INSTANCE holds no state, so it can be
 * reused freely; Migration6To7 applies it as the last mapping step when it builds its name-to-file
 * map from cursor rows.
 */
package ua.lanlador.vkonteksti.db;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import ua.lanlador.vkonteksti.db.entities.Bible;

final class BibleToNameFile extends Lambda<Pair<? extends String, ? extends String>> implements Function1<Bible, Pair<? extends String, ? extends String>> {
    public static final BibleToNameFile INSTANCE = new BibleToNameFile();

    BibleToNameFile() {
        super(1);
    }

    @Override
    public final Pair<String, String> invoke(Bible it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return TuplesKt.to(it.getName(), it.getFile());
    }
}
