package com.android.gmacs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the IM kit, kept in shared preferences: one file for the client, one for the user's
 * own switches (notification, sound, vibration).
 */
public class GmacsConfig {
    public static final Store ClientConfig = new Store("gmacs_client_config");
    public static final Store UserConfig = new Store("gmacs_user_config");

    public static class Store {
        private final String name;

        Store(String name) {
            this.name = name;
        }

        private SharedPreferences prefs() {
            return UIKitEnvi.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        /** The stored value, of the default's type, or the default when none is stored. */
        public Object getParam(String key, Object defaultValue) {
            SharedPreferences p = prefs();
            if (!p.contains(key)) return defaultValue;
            if (defaultValue instanceof Boolean) return p.getBoolean(key, (Boolean) defaultValue);
            if (defaultValue instanceof Integer) return p.getInt(key, (Integer) defaultValue);
            if (defaultValue instanceof Long) return p.getLong(key, (Long) defaultValue);
            return p.getAll().get(key);
        }

        public void setParam(String key, Object value) {
            SharedPreferences.Editor e = prefs().edit();
            if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) e.putInt(key, (Integer) value);
            else if (value instanceof Long) e.putLong(key, (Long) value);
            else e.putString(key, String.valueOf(value));
            e.apply();
        }

        public void removeParam(String key) {
            prefs().edit().remove(key).apply();
        }
    }
}
