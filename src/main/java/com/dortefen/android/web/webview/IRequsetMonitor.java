package com.dortefen.android.web.webview;

import android.webkit.WebResourceRequest;

/**
 * Sees every resource request of a page.
 */
public interface IRequsetMonitor {
    void requsetWebRes(WebResourceRequest request);
}
