package app.textbook;

import ja.f_2;
import ja.s_2;

import java.util.List;

import e7.d_2;

import n8.f0_2;

import ua.lanlador.vkonteksti.repo.api.entities.Bible;
import ua.lanlador.vkonteksti.repo.api.entities.Textbook;

/**
 * Paths are resolved against ApiClient's base URL; placeholders are filled from the annotated
 * parameters.
 */
public interface VkontekstiApi {
    @f_2("ssh/metadata.json")
    Object getTextbookList(d_2<? super List<Textbook>> cont);

    @f_2("ssh/{quarter}/metadata.json")
    Object getTextbook(@s_2("quarter") String quarter, d_2<? super Textbook> cont);

    @f_2("ssh/{quarter}/cover.png")
    Object getCoverImage(@s_2("quarter") String quarter, d_2<? super f0_2> cont);

    @f_2("ssh/{quarter}/content.zip")
    Object getContentArchive(@s_2("quarter") String quarter, d_2<? super f0_2> cont);

    @f_2("bible/metadata.json")
    Object getEvlaVia(d_2<? super List<Bible>> cont);

    /**
     * The parameter named quarter fills {dbName}, so it must hold a Bible database name.
     */
    @f_2("bible/{dbName}.SQLite3.zip")
    Object getBibleDatabase(@s_2("dbName") String quarter, d_2<? super f0_2> cont);
}
