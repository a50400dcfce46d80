// Working replacement for the network SDK's engine builder (com.dortefen.commoncode.network, not served): wraps the app's OkHttp client.
package com.dortefen.commoncode.network.rx;

import android.content.Context;

import com.dortefen.commoncode.network.NetworkHook;

import okhttp3.OkHttpClient;

public class RxHttpEngineBuilder {
    private final Context context;
    private OkHttpClient okHttpClient;

    public RxHttpEngineBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public RxHttpEngineBuilder setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public RxHttpEngine build() {
        NetworkHook.getInstance().init(context);
        return new RxHttpEngine(okHttpClient != null ? okHttpClient : new OkHttpClient());
    }
}
