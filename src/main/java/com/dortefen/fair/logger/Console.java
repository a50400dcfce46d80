/*
 * Exposes log, error and warn to JavaScript running in a WebView; each forwards only the first
 * argument's text to FairLogger under a fixed tag, or an empty string when no argument arrives.
 */
package com.dortefen.fair.logger;

import android.webkit.JavascriptInterface;

/**
 * Description: 由H5调用原生日志管理
 */
public class Console {

    @JavascriptInterface
    public void log(Object... message) {
        FairLogger.i("Console [f_info] ", message == null || message.length == 0 ? "" : message[0].toString());
    }

    @JavascriptInterface
    public void error(Object... message) {
        FairLogger.e("Console [f_error] ", message == null || message.length == 0 ? "" : message[0].toString());
    }

    @JavascriptInterface
    public void warn(Object... message) {
        FairLogger.w("Console [f_warn] ", message == null || message.length == 0 ? "" : message[0].toString());
    }
}
