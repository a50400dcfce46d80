package com.dortefen.android.hybrid.external;

import android.content.Intent;

import com.dortefen.android.web.webview.WubaWebView;

public interface ActivityResultHandler {
    /** Returns true when it consumed the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView);
}
