package com.dortefen.android.web.parse.ctrl;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * Handles one web action: parserInBackground builds the bean on the action thread,
 * dealActionBeforeDistrubute runs there too, and dealActionInUIThread runs on the UI thread.
 */
public abstract class ActionCtrl<T extends ActionBean> {

    public abstract Class getActionParserClass(String action);

    public abstract void dealActionInUIThread(T bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) throws Exception;

    public void dealActionBeforeDistrubute(T bean, WubaWebView webView) throws Exception {
    }

    /**
     * A bean that fails its own check throws with the check's message, which the dispatcher
     * reports to the page.
     */
    public ActionBean parserInBackground(String action, JSONObject params) throws Exception {
        WebActionParser parser = (WebActionParser) getActionParserClass(action).newInstance();
        ActionBean bean = parser.parseWebjson(params);
        ActionBean.WebActionErr err = bean == null ? null : bean.checkWebAction();
        if (err != null) {
            throw new IllegalArgumentException(err.errMsg);
        }
        return bean;
    }
}
