/*
 * Saves a string in the private "hybrid" preferences file; apply() writes to disk asynchronously.
 */
package com.dortefen.android.hybrid.utils;

import android.content.Context;

public class PreferenceUtils {
    private static final String FILE = "hybrid";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
