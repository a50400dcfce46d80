package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.utils.UrlUtils;
import com.dortefen.passport.PassportServer;

import okhttp3.OkHttpClient;

/**
 * The passport host of the configured environment and the HTTP client of the SDK. The passport
 * service is not reachable from here: the client hands its host to the local stand-in
 * (stubs/com/dortefen/passport), every other host goes out as usual.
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
            client = new OkHttpClient.Builder().addInterceptor(PassportServer.get()).build();
        }
        return client;
    }
}
