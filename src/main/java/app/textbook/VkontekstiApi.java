/*
 * Declares the Retrofit endpoints, resolved against ApiClient's base URL, as coroutine-style
 * methods that take a Continuation and return Object. JSON endpoints decode the textbook and Bible
 * lists or one textbook's metadata, and the rest return raw bodies for the cover image and the zip
 * archives.
 */
package app.textbook;

import retrofit2.http.GET;
import retrofit2.http.Path;

import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import ua.lanlador.vkonteksti.repo.api.entities.Bible;
import ua.lanlador.vkonteksti.repo.api.entities.Textbook;

public interface VkontekstiApi {
    @GET("ssh/metadata.json")
    Object getTextbookList(Continuation<? super List<Textbook>> cont);

    @GET("ssh/{quarter}/metadata.json")
    Object getTextbook(@Path("quarter") String quarter, Continuation<? super Textbook> cont);

    @GET("ssh/{quarter}/cover.png")
    Object getCoverImage(@Path("quarter") String quarter, Continuation<? super ResponseBody> cont);

    @GET("ssh/{quarter}/content.zip")
    Object getContentArchive(@Path("quarter") String quarter, Continuation<? super ResponseBody> cont);

    @GET("bible/metadata.json")
    Object getBibleList(Continuation<? super List<Bible>> cont);

    /**
     * The parameter is named quarter but fills the dbName segment; dbName X requests
     * bible/X.SQLite3.zip.
     */
    @GET("bible/{dbName}.SQLite3.zip")
    Object getBibleDatabase(@Path("dbName") String quarter, Continuation<? super ResponseBody> cont);
}
