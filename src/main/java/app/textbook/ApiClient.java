/*
 * Holds one process-wide Retrofit client for the content server. A static initializer builds an
 * OkHttp client with long timeouts, attaches a kotlinx JSON converter and creates the
 * VkontekstiApi proxy that getApi returns. getCoverUrl uses the same base URL, so image loads and
 * API calls go to one server.
 */
package app.textbook;

import kotlinx.serialization.json.Json;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.MediaType;

import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    // The local server is used only for the localApiDebug build type
    // The system property vkonteksti.apiBaseUrl points it at another server (e.g. one on this machine).
    private static final String baseUrl = System.getProperty("vkonteksti.apiBaseUrl",
            Intrinsics.areEqual("release", "localApiDebug") ?
            "http://10.0.2.2:8000/" : "https://content-host.example/content/");
    private static final VkontekstiApi api;

    private ApiClient() { }

    /**
     * Plain concatenation relies on baseUrl ending in a slash; quarter Q gives the base followed
     * by ssh/Q/cover.png.
     */
    public final String getCoverUrl(String quarter) {
        return baseUrl + "ssh/" + quarter + "/cover.png";
    }

    public final VkontekstiApi getApi() {
        return api;
    }

    static {
        // Reads may wait up to 120 seconds, twice the connect and write limits.
        OkHttpClient client = (new OkHttpClient.Builder())
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .build();
        // Retrofit rejects a base URL that does not end in a slash, so an override without one
        // fails here while the class is initialized.
        Retrofit retrofit = (new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(KotlinSerializationConverterFactory.create(Json.Default, MediaType.get("application/json")))
            .client(client)
            .build());
        api = (VkontekstiApi) retrofit.create(VkontekstiApi.class);
    }
}
