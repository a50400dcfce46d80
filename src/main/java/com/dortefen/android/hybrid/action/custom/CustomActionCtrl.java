/*
 * Runs a custom-scheme action on the UI thread by starting an ACTION_VIEW intent for its url, so
 * whatever app handles that scheme opens it. A failure, such as no app for the scheme, is logged
 * and the page goes on.
 */
package com.dortefen.android.hybrid.action.custom;

import android.content.Intent;
import android.net.Uri;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * Hands a custom-scheme link to the app that handles it, as other non-web schemes are.
 */
public class CustomActionCtrl extends RegisteredActionCtrl<CustomAction> {

    public CustomActionCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public Class getActionParserClass(String action) {
        // Gives the same parser whatever the action name is.
        return CustomAction.Parser.class;
    }

    @Override
    public void dealActionInUIThread(CustomAction bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        try {
            // Starts the intent from the web view's own context.
            webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
        } catch (Exception e) {
            WebLogger.INSTANCE.e("CustomActionCtrl", "no app for " + bean.url, e);
        }
    }
}
