package com.android.gmacs.downloader.resumable;

/**
 * Results already fetched, by url; null when not held.
 */
public interface ICache {
    Object fetch(String url);
}
