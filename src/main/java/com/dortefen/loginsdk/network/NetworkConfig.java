package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.utils.UrlUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The passport host of the configured environment and the HTTP client of the SDK. The setting
 * backend.url points every request of the client at that server (as it does for the app's backend).
 */
public final class NetworkConfig {
    private static OkHttpClient client;

    private NetworkConfig() {
    }

    public static String getDomain() {
        return WubaSetting.getEnvironment() == LoginSdk.Environment.ENVIRONMENT_OFFLINE
                ? "https://passport-test.example" : "https://passport.example";
    }

    public static String url(String path) {
        return UrlUtils.buildUrl(getDomain(), path);
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                HttpUrl backend = HttpUrl.parse(System.getProperty("backend.url", ""));
                return chain.proceed(backend == null ? chain.request() : chain.request().newBuilder().url(chain.request().url()
                        .newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()).build());
            }).build();
        }
        return client;
    }
}
