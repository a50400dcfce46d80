/*
 * Holds the host's requested url apart from the WebView's own url. It fans each scroll change out
 * to the registered listeners after the base class handles it.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The system WebView that also keeps the url the host asked for and passes scroll changes on.
 */
public class SweetWebView extends WebView {
    /**
     * Starts as an empty url, so getHtmlUrl does not return null before the first set.
     */
    private WubaUri htmlUrl = new WubaUri("");
    private final List<com.dortefen.android.web.webview.OnScrollChangeListener> scrollListeners = new ArrayList<>();

    public SweetWebView(Context context) {
        super(context);
    }

    public WubaUri getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(WubaUri htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void addOnScrollChangeListener(com.dortefen.android.web.webview.OnScrollChangeListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Listeners run in the order they were added; one added twice is called twice.
        for (com.dortefen.android.web.webview.OnScrollChangeListener listener : scrollListeners) {
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
