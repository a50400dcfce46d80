// Working replacement for the network SDK's HTTP engine (com.dortefen.commoncode.network, not served): runs RxRequests over OkHttp; the setting backend.url points every request at the local backend.
package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

public class RxHttpEngine {
    /** System property naming the base URL (scheme://host:port) that replaces the host of every request. */
    public static final String BACKEND_SETTING = "backend.url";

    private final OkHttpClient client;

    RxHttpEngine(OkHttpClient client) {
        this.client = client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            String base = System.getProperty(BACKEND_SETTING);
            HttpUrl target = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
            if (target == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs the request on subscription; the result is the parser's result, or the body text without a parser. */
    public <T> Observable<T> exec(RxRequest<?> request) {
        return Observable.fromCallable(() -> {
            try {
                return this.<T>execSync(request).exec();
            } catch (Exception | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new IOException(t);
            }
        });
    }

    public <T> Call<T> execSync(RxRequest<?> request) {
        return new Call<>(request);
    }

    public class Call<T> {
        private final RxRequest<?> request;

        Call(RxRequest<?> request) {
            this.request = request;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public T exec() throws Throwable {
            HttpUrl url = HttpUrl.get(request.getUrl());
            Request.Builder builder = new Request.Builder();
            if (request.getMethod() == RxRequest.POST) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                builder.url(url).post(form.build());
            } else {
                HttpUrl.Builder query = url.newBuilder();
                for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                    query.addQueryParameter(e.getKey(), e.getValue());
                }
                builder.url(query.build()).get();
            }
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                if (e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + request.getUrl());
                }
                RxResponse rxResponse = new RxResponse();
                rxResponse.code = response.code();
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String name : response.headers().names()) {
                    headers.put(name, String.join("\n", response.headers(name)));
                }
                rxResponse.headers = headers;
                rxResponse.in = response.body().byteStream();
                RxParser parser = request.getParser();
                if (parser == null) {
                    byte[] bytes = response.body().bytes();
                    return (T) new String(bytes, HttpHeaderParser.parseCharset(headers, "UTF-8"));
                }
                parser.parse(request, rxResponse);
                return (T) rxResponse.result;
            }
        }
    }
}
