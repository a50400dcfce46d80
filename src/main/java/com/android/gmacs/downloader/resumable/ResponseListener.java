package com.android.gmacs.downloader.resumable;

/**
 * Progress and result of a download, on the main thread.
 */
public interface ResponseListener<T> {
    void onSuccess(T result);

    void onError(int statusCode);

    void onDownloading(long total, long current);
}
