package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * One-time web setup of the process: pages keep their cookies.
 */
public class Agent {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        CookieManager.getInstance().setAcceptCookie(true);
        initialized = true;
    }
}
