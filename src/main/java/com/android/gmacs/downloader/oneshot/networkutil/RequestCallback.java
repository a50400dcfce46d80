package com.android.gmacs.downloader.oneshot.networkutil;

/**
 * Result of a one-shot request, on the main thread.
 */
public abstract class RequestCallback {
    public void onSuccessCallback(String response) {
    }

    public void onErrorCallback(String message) {
    }
}
