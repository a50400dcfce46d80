package com.dortefen.android.web.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

/**
 * Page events a WubaWebView hands on; returning true from the boolean ones ends the default
 * handling.
 */
public interface WubaWebViewClient {

    boolean wubaShouldOverrideUrlLoading(WubaWebView view, String url);

    WebResourceResponse shouldInterceptRequest(WubaWebView view, String url);

    boolean onPageStarted(WubaWebView view, String url, Bitmap favicon);

    boolean onPageFinished(WubaWebView view, String url);

    boolean onLoadResource(WubaWebView view, String url);

    boolean onReceivedError(WubaWebView view, int errorCode, String description, String failingUrl);
}
