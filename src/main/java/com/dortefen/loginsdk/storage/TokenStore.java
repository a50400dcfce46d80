package com.dortefen.loginsdk.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * SMS tokens kept for the life of the process, so a recreated page can still submit a code that
 * was sent before.
 */
public final class TokenStore {
    private static final TokenStore INSTANCE = new TokenStore();
    private final Map<String, String> tokens = new HashMap<>();

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken(String key) {
        String token = tokens.get(key);
        return token == null ? "" : token;
    }

    public synchronized void putToken(String key, String token) {
        tokens.put(key, token);
    }
}
