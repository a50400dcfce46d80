/*
 * Sends JSON requests through one shared OkHttp client, optionally moving them to another server,
 * and delivers the result on the UI thread. postRequest builds the URL and the body, enqueues the
 * call, and routes a failure or a response to the request's callback. An image loader is kept
 * alongside for the rest of the kit.
 */
package com.android.gmacs.downloader.oneshot;

import com.android.gmacs.downloader.oneshot.image.ImageLoader;
import com.android.gmacs.downloader.oneshot.networkutil.JsonRequest;
import com.android.gmacs.utils.ExecutorUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs one-shot requests and image loads of the IM kit over OkHttp; callbacks come on the main
 * thread.
 */
public class RequestManager {
    /**
     * Created eagerly when the class loads; every caller shares this client and loader.
     */
    private static final RequestManager INSTANCE = new RequestManager();
    private final OkHttpClient client = new OkHttpClient();
    private final ImageLoader imageLoader = new ImageLoader();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient client() {
        return client;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void postRequest(final JsonRequest request) {
        // The setting backend.url points every request at that server (as the app's network layer does).
        HttpUrl url = HttpUrl.get(request.getUrl());
        // When the property is missing, parse("") returns null and the URL is left alone. When it
        // is set, only scheme, host and port are replaced; path and query are kept.
        HttpUrl backend = HttpUrl.parse(System.getProperty("backend.url", ""));
        if (backend != null) url = url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
        Request.Builder builder = new Request.Builder().url(url);
        // Only POST gets a body; any other method goes out as OkHttp's default GET.
        if (request.getMethod() == JsonRequest.POST) {
            RequestBody body;
            // Form parameters win over the raw body. Without parameters the body is sent as JSON,
            // an empty string when none is set.
            if (request.getParams() != null) {
                FormBody.Builder form = new FormBody.Builder();
                // A null parameter value is sent as the text "null".
                for (Map.Entry<String, String> e : request.getParams().entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
                body = form.build();
            } else {
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.getBody() == null ? "" : request.getBody());
            }
            builder.post(body);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An exception with no message is reported as "null".
                ExecutorUtil.runOnUiThread(() -> request.getCallback().onErrorCallback(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    // The body is read on OkHttp's thread, before the switch to the UI thread.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    // A failed read is reported the same way as a network failure.
                    onFailure(call, e);
                    return;
                }
                // A non-2xx response passes its body text to the error callback rather than to
                // success.
                final boolean ok = response.isSuccessful();
                ExecutorUtil.runOnUiThread(() -> {
                    if (ok) request.getCallback().onSuccessCallback(text);
                    else request.getCallback().onErrorCallback(text);
                });
            }
        });
    }
}
