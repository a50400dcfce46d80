package com.android.gmacs.downloader.resumable;

/**
 * What to do with a request whose download failed.
 */
public interface IRetryPolicy {
    void retry(Request request);
}
