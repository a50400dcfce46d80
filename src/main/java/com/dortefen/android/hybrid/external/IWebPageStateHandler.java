/*
 * Callbacks for a page's load start, load finish and url override.
 */
package com.dortefen.android.hybrid.external;

public interface IWebPageStateHandler {
    void onWebPageLoadStart();

    void onWebPageLoadFinish();

    void onShouldOverrideUrlLoading();
}
