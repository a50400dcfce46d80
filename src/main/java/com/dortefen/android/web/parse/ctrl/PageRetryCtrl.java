/*
 * Parses retry params with ReloadParser, then reloads the web view on the UI thread; the parsed
 * bean and the load callback are not used.
 */
package com.dortefen.android.web.parse.ctrl;

import com.dortefen.android.hybrid.reload.ReloadParser;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * web页面重试：重新加载页面地址（reload 只刷新当前页）
 */
public class PageRetryCtrl extends ActionCtrl {

    @Override
    public Class getActionParserClass(String action) {
        return ReloadParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        webView.reload();
    }
}
