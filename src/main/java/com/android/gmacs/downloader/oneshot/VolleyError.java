package com.android.gmacs.downloader.oneshot;

/**
 * Failure of a one-shot request or image load.
 */
public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
