package com.android.gmacs.downloader.resumable;

/**
 * State of a download, stored by its value.
 */
public enum DownloadState {
    loading(1), paused(2), finished(3), failed(4);
    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
