/*
 * Wraps one WebSettings object. The host calls setDefaultSetting for the base setup and the other
 * methods to adjust it.
 */
package com.dortefen.android.web.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * The settings every page gets. UA, when set, is appended to the system user agent.
 */
public class WubaWebSetting {
    /**
     * This field is static, so one value serves every web view in the process; a null or empty
     * value leaves the user agent as it is.
     */
    public static String UA;

    private final WebSettings settings;

    public WubaWebSetting(WebSettings settings) {
        this.settings = settings;
    }

    public void setDefaultSetting() {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Fixed at 100 percent so page text ignores the system font scale.
        settings.setTextZoom(100);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        if (!TextUtils.isEmpty(UA)) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + UA);
        }
    }

    @SuppressWarnings("deprecation")
    public void setHighRenderPriority() {
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    public void setSafeBrowsingEnabled(boolean enabled) {
        // Safe browsing settings exist from API 26; below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(enabled);
        }
    }
}
