/*
 * Writes each map entry as "name=value; domain=...; path=/" for the given domain through the
 * WebView CookieManager. It enables cookies first and flushes them to persistent storage after the
 * loop.
 */
package com.dortefen.android.hybrid.util;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.Map;

/**
 * Writes cookies into the WebView's cookie store for a domain.
 */
public class CookieSynchronizer {

    public static void syncCookies(Context context, String domain, Map<String, String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            cookieManager.setCookie(domain, cookie.getKey() + "=" + cookie.getValue() + "; domain=" + domain + "; path=/");
        }
        cookieManager.flush();
    }
}
