/*
 * Keeps every config value as a string in one concurrent map that all callers share.
 * Initialization puts defaults in first and then lays the stored copy over them. Each later fetch
 * both updates the map and persists the value for the next launch. Getters fall back to an empty
 * string or a caller's default. Any preferences access needs WubaSetting.applicationContext to be
 * set first.
 */
package com.dortefen.loginsdk.config;

import android.content.SharedPreferences;

import com.dortefen.loginsdk.reqparams.WubaSetting;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The passport's remote switches and texts. initNetworkConfig sets the SDK's defaults,
 * loadPreloadConfig lays the copy stored by the last fetch over them, and apply stores a new copy
 * from the passport.
 */
public final class ConfigUtil {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private ConfigUtil() {
    }

    private static SharedPreferences prefs() {
        // Mode 0 is private mode. This fails if applicationContext is still null.
        return WubaSetting.applicationContext.getSharedPreferences("loginsdk_config", 0);
    }

    public static void initNetworkConfig() {
        // putIfAbsent keeps a value already present, so calling init twice does not reset fetched
        // values.
        VALUES.putIfAbsent("UserNameLoginBtn", "登录");
        VALUES.putIfAbsent("helper_center_url", "/helpcenter");
        loadPreloadConfig();
    }

    public static void loadPreloadConfig() {
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            // String.valueOf turns any stored type into text. Values written by apply are already
            // strings.
            VALUES.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public static void apply(JSONObject config) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString converts numbers and booleans to text, so "a":1 is kept as "1".
            String value = config.optString(key);
            VALUES.put(key, value);
            editor.putString(key, value);
        }
        // The map is already updated here, and the preferences write finishes asynchronously.
        editor.apply();
    }

    public static String getString(String key) {
        String value = VALUES.get(key);
        return value == null ? "" : value;
    }

    public static boolean getBoolean(String key, boolean fallback) {
        String value = VALUES.get(key);
        // Any stored text other than "true", in any letter case, gives false rather than the
        // fallback. For example, "1" gives false.
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    public static long getLong(String key, long fallback) {
        try {
            // A missing key passes null, which Long.parseLong also rejects, so absent and
            // non-numeric values both yield the fallback.
            return Long.parseLong(VALUES.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
