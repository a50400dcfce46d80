/*
 * One shared, synchronized map from url to any result object; a second put for a url replaces the
 * first, and fetch gives null for urls never put.
 */
package com.android.gmacs.downloader.resumable;

import java.util.HashMap;

/**
 * In-memory results by url.
 */
public class DefaultCache implements ICache {
    private static final DefaultCache INSTANCE = new DefaultCache();
    private final HashMap<String, Object> results = new HashMap<>();

    public static DefaultCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String url, Object result) {
        results.put(url, result);
    }

    @Override
    public synchronized Object fetch(String url) {
        return results.get(url);
    }

    public synchronized void clearAll() {
        results.clear();
    }
}
