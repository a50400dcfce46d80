package com.android.gmacs.utils;

import android.os.SystemClock;

/**
 * Guards a view against a second tap within half a second.
 */
public class ButtonClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId;

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.uptimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }
}
