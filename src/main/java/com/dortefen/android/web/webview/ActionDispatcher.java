package com.dortefen.android.web.webview;

/**
 * Receives the bridge messages a page sends (nativechannel://action?params=...).
 */
public interface ActionDispatcher {
    void handleReceivedAction(String url);
}
