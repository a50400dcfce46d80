/*
 * Counts retries per url and restarts the request until the count passes MAX_RETRY, then forgets
 * the url.
 */
package com.android.gmacs.downloader.resumable;

/**
 * Starts a failed request again, up to MAX_RETRY times.
 */
public class DefaultRetryPolicy implements IRetryPolicy {
    public static final int MAX_RETRY = 3;
    private static final DefaultRetryPolicy INSTANCE = new DefaultRetryPolicy();
    private final java.util.HashMap<String, Integer> tries = new java.util.HashMap<>();

    public static DefaultRetryPolicy getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void retry(Request request) {
        Integer n = tries.get(request.url);
        n = n == null ? 1 : n + 1;
        // For one url, failures one to three restart it with counts 1, 2 and 3; the fourth finds 4
        // > 3, drops the count and stops.
        if (n > MAX_RETRY) {
            tries.remove(request.url);
            return;
        }
        tries.put(request.url, n);
        DownloadRequestManager.start(request, null);
    }
}
