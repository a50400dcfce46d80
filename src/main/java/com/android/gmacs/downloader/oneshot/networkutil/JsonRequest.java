/*
 * Holds the fixed fields of one request. Each public constructor fills either the raw body or the
 * parameter map and leaves the other null, so whoever sends it can tell the form by which one is
 * set.
 */
package com.android.gmacs.downloader.oneshot.networkutil;

import java.util.Map;

/**
 * A one-shot HTTP request: method 0 GET, 1 POST with a JSON body or form parameters.
 */
public class JsonRequest {
    /**
     * The method value is not checked; a value other than 0 or 1 is stored as given.
     */
    public static final int GET = 0, POST = 1;
    final int method;
    final String url, body;
    final Map<String, String> params;
    final RequestCallback callback;

    public JsonRequest(int method, String url, String body, RequestCallback callback) {
        this(method, url, body, null, callback);
    }

    public JsonRequest(int method, String url, Map<String, String> params, RequestCallback callback) {
        this(method, url, null, params, callback);
    }

    private JsonRequest(int method, String url, String body, Map<String, String> params, RequestCallback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.params = params;
        this.callback = callback;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public RequestCallback getCallback() {
        return callback;
    }
}
