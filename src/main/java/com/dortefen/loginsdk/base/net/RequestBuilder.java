/*
 * Holds a request whose URL, method flag and callback are fixed at construction. Three maps for
 * headers, body and URL parameters start empty and are filled by callers before NetBridge.request
 * hands the object to the injected implementation.
 */
package com.dortefen.loginsdk.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the SDK's base layer, carried out by the injected NetBridge.
 */
public class RequestBuilder {
    private final String url;
    private final boolean post;
    /**
     * The getters return these maps themselves, so callers add parameters by putting into them
     * directly.
     */
    private final Map<String, String> headerParams = new HashMap<>();
    private final Map<String, String> bodyParams = new HashMap<>();
    private final Map<String, String> urlParams = new HashMap<>();
    private final Callback callback;

    public interface Callback {
        /**
         * Receives the raw response text, and any parsing is up to the caller.
         */
        void onSuccess(String response);

        /**
         * NetBridge also calls this itself when no network implementation has been injected.
         */
        void onError(Exception e);
    }

    public RequestBuilder(String url, boolean post, Callback callback) {
        this.url = url;
        this.post = post;
        this.callback = callback;
    }

    public boolean isPost() {
        return post;
    }

    public String url() {
        return url;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Callback getCallback() {
        return callback;
    }
}
