/*
 * Shows the toast action's message as a short Android Toast, using the bean that ToastParser
 * builds.
 */
package com.dortefen.android.hybrid.action.toast;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

public class ToastCtrl extends ActionCtrl {
    private Context context;

    public ToastCtrl(Context context) {
        // Stores the application context so the controller never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Class getActionParserClass(String arg0) {
        return ToastParser.class;
    }

    public void execute(ToastBean messageCenterBean,
                        WubaWebView mWebView, WubaWebView.WebPageLoadCallBack mPageLoadCallBack) {
        // The message goes to makeText as it is; when the JSON had no msg, it is null.
        Toast.makeText(this.context, messageCenterBean.getMessage(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        execute((ToastBean) actionBean,wubaWebView,webPageLoadCallBack);
    }
}
