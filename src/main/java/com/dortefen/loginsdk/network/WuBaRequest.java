/*
 * Builds and sends one form-encoded OkHttp request. A PostRequest or GetRequest builder collects
 * headers, query parameters, form fields, a parser and a callback, and build wraps the builder
 * itself. newCall turns it into a fresh OkHttp call on each send. execute parses on OkHttp's
 * thread and hands the outcome to deliver, which switches to the main thread; executeSync parses
 * on the calling thread and throws instead.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.base.external.SLoginClient;
import com.dortefen.loginsdk.reqparams.ReqExtendParamsServiceImpl;
import com.dortefen.loginsdk.task.TaskExecutor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One HTTP request of the SDK. Every request carries the host's extra headers
 * (ReqExtendParamsServiceImpl) and the device fingerprint and app source of SLoginClient; the
 * body is form-encoded and the answer goes through the parser to the callback on the main thread.
 */
public class WuBaRequest<T> {
    /**
     * Kept, not copied: setters called on the builder after build still change later sends.
     */
    private final Builder<T> builder;

    private WuBaRequest(Builder<T> builder) {
        this.builder = builder;
    }

    public static class PostRequest<T> extends Builder<T> {
        public PostRequest(String url) {
            super(url, true);
        }
    }

    public static class GetRequest<T> extends Builder<T> {
        public GetRequest(String url) {
            super(url, false);
        }
    }

    public abstract static class Builder<T> {
        private final String url;
        private final boolean post;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> body = new HashMap<>();
        private final Map<String, String> urlParams = new HashMap<>();
        /**
         * Must be set before sending; with none, parsing throws a NullPointerException, which
         * execute reports through onError and executeSync throws.
         */
        private ResponseParser<? extends T> parser;
        /**
         * Held as NetworkCallback<Object>, so the parser's result goes to onSuccess unchecked and
         * the callback's type must match what the parser returns.
         */
        private NetworkCallback<Object> callback;

        Builder(String url, boolean post) {
            this.url = url;
            this.post = post;
        }

        public Builder<T> setHeaders(Map<String, String> values) {
            putAll(headers, values);
            return this;
        }

        public Builder<T> setBody(Map<String, String> values) {
            putAll(body, values);
            return this;
        }

        public Builder<T> setUrlParams(Map<String, String> values) {
            putAll(urlParams, values);
            return this;
        }

        public Builder<T> setParser(ResponseParser<? extends T> parser) {
            this.parser = parser;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder<T> setCallback(NetworkCallback<?> callback) {
            this.callback = (NetworkCallback<Object>) callback;
            return this;
        }

        public WuBaRequest<T> build() {
            return new WuBaRequest<>(this);
        }

        /**
         * Entries with a null key or value are dropped, a later value for the same key replaces
         * the earlier one, and a null map adds nothing.
         */
        private static void putAll(Map<String, String> target, Map<String, String> values) {
            if (values != null) {
                for (Map.Entry<String, String> e : values.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) target.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    private Call newCall() {
        // Headers are layered: host extras first, then fingerprint and appsource, then the
        // builder's headers, each layer replacing same-named entries. For example, a builder
        // header appsource=x wins over SLoginClient's value.
        Map<String, String> headers = new HashMap<>(ReqExtendParamsServiceImpl.INSTANCE.getHeaderParams());
        headers.put("fingerprint", SLoginClient.getFingerpoint());
        headers.put("appsource", SLoginClient.getAPPSource());
        headers.putAll(builder.headers);
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse; parameters come
        // from a HashMap, so their order is not fixed.
        HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
        for (Map.Entry<String, String> e : builder.urlParams.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.header(e.getKey(), e.getValue());
        }
        // A GET gets no body, so anything passed to setBody is ignored.
        if (builder.post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : builder.body.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            request.post(form.build());
        }
        return NetworkConfig.client().newCall(request.build());
    }

    /**
     * Sends the request in the background; the returned call may be cancelled.
     */
    public Call execute() {
        Call call = newCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // Non-2xx answers become an error such as "HTTP 500" without reaching the
                    // parser.
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    deliver(call, builder.parser.parse(r.body().string()), null);
                } catch (Exception e) {
                    deliver(call, null, e);
                }
            }
        });
        return call;
    }

    /**
     * Sends the request on the calling thread and returns the parsed answer.
     */
    public T executeSync() throws Exception {
        try (Response r = newCall().execute()) {
            if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
            return builder.parser.parse(r.body().string());
        }
    }

    /**
     * Does nothing without a callback. Cancellation is checked on the main thread when the
     * runnable runs, so a call cancelled after its answer arrived still ends in onCancel, which by
     * default calls onError.
     */
    private void deliver(Call call, Object result, Exception error) {
        NetworkCallback<Object> callback = builder.callback;
        if (callback == null) return;
        TaskExecutor.post(() -> {
            if (call.isCanceled()) callback.onCancel();
            else if (error != null) callback.onError(error);
            else callback.onSuccess(result);
        });
    }
}
