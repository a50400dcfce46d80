// Working replacement for the network SDK's response size monitor (com.dortefen.commoncode.network, not served): counts body bytes against a limit and logs.
package com.dortefen.commoncode.network.monitor;

import android.util.Log;

import java.util.Map;

public class ResponseSizeChecker {
    /** Bodies above this many bytes are not parsed. */
    public static final int LIMIT = 8 * 1024 * 1024;
    private static final String TAG = "ResponseSizeChecker";

    private final String url;
    private final Map<String, String> params;
    private long size;

    public ResponseSizeChecker(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /** Adds n read bytes; returns whether the body is now past the limit. */
    public boolean add(int n) {
        size += n;
        return isOutOfLimit();
    }

    public boolean isOutOfLimit() {
        return size > LIMIT;
    }

    public void report() {
        Log.w(TAG, "response over " + LIMIT + " bytes: " + url + " " + params);
    }

    public void dump(int length) {
        Log.d(TAG, url + " -> " + length + " bytes");
    }
}
