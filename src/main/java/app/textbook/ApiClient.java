package app.textbook;

import i8.a_2;

import ia.u_2;

import java.util.concurrent.TimeUnit;

import n7.o_2;

import n8.a0_2;
import n8.y_2;

public final class ApiClient {
    public static final ApiClient instance = new ApiClient();
    // The local server is used only for the localApiDebug build type
    private static final String baseUrl =
            o_2.a("release", "localApiDebug") ?
            "http://10.0.2.2:8000/" : "https://content-host.example/content/";
    private static final VkontekstiApi api;

    private ApiClient() { }

    public final String getCoverUrl(String quarter) {
        // Must match the ssh/{quarter}/cover.png path in VkontekstiApi.
        return baseUrl + "ssh/" + quarter + "/cover.png";
    }

    public final VkontekstiApi getApi() {
        return api;
    }

    static {
        // Static initializers run in textual order, so baseUrl is set before this block reads it.
        a0_2 client = (new a0_2.a_2())
            .c(60L, TimeUnit.SECONDS)
            .I(120L, TimeUnit.SECONDS)
            .H(60L, TimeUnit.SECONDS)
            .a();
        u_2 retrofit = (new u_2.b_2()
            .b(baseUrl)
            .a(n5.c_2.a(a_2.d, y_2.f.a("application/json")))
            .f(client)
            .d());
        api = (VkontekstiApi) retrofit.b(VkontekstiApi.class);
    }
}
