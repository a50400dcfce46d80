/*
 * Process-wide map from user ID to token, built lazily through the holder class on the first
 * getInstance call; BaseURLConstant reads tokens from it.
 */
package com.android.gmacs;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WChatAppDataCache {

    private Map<String, String> mTokenMap = new HashMap<>();

    private WChatAppDataCache() {

    }

    private static class LazyHolder {
        private static final WChatAppDataCache INSTANCE = new WChatAppDataCache();
    }

    public static WChatAppDataCache getInstance() {
        return WChatAppDataCache.LazyHolder.INSTANCE;
    }

    public String getToken(String userid) {
        return mTokenMap.get(userid);
    }

    /**
     * Returns the live map itself, so changes made by callers alter the cache.
     */
    public Map<String, String> getTokenMap() {
        return mTokenMap;
    }

    public void clearToken() {
        mTokenMap.clear();
    }

    public void addToken(String userid, String token) {
        // Null or empty IDs and tokens are ignored, and a repeated ID replaces its earlier token.
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(token)) {
            return;
        }
        mTokenMap.put(userid, token);
    }
}
