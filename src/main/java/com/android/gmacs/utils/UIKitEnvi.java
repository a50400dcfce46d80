/*
 * Holds the application context and the screen metrics taken when the IM kit starts. initialize
 * must run before any of these fields are read, and before GmacsConfig's stores are used.
 */
package com.android.gmacs.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics and the application context, read once when the IM kit starts.
 */
public class UIKitEnvi {
    public static Context appContext;
    public static int screenWidth, screenHeight, statusBarHeight, navigationBarHeight;
    public static float density;

    public static void initialize(Context context) {
        // Keeps the application context rather than the one passed in, so a short-lived screen is
        // not held.
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        statusBarHeight = dimen("status_bar_height");
        navigationBarHeight = dimen("navigation_bar_height");
    }

    private static int dimen(String name) {
        // Looks up a platform dimen by name; an id of 0 means the system has none, and then the
        // height is 0.
        int id = appContext.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? appContext.getResources().getDimensionPixelSize(id) : 0;
    }
}
