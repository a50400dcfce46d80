/*
 * Creates a new WebChromeClientAboveL for each call, with no check of the API level.
 */
package com.dortefen.android.web.webview;

import androidx.fragment.app.Fragment;

public class WebChromeClientFactory {

    public static BaseWebChromeClient createChromeClient(Fragment fragment, ActionDispatcher dispatcher) {
        return new WebChromeClientAboveL(fragment, dispatcher);
    }
}
