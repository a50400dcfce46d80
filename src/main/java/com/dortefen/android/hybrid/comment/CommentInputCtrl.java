/*
 * Shows a CommentInputDialog filled from the parsed CommentInputBean on the UI thread, then
 * reports the user's text back to the page. The dialog is created once and reused, while the
 * latest bean and web view are stored on each call so the listener callbacks answer the most
 * recent action. Send and cancel both end in postState, which calls the page's JavaScript callback
 * with a JSON object.
 */
package com.dortefen.android.hybrid.comment;

import android.app.Activity;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInputCtrl extends ActionCtrl implements CommentInputDialog.InputListener {
    private CommentInputDialog dialog;

    private WubaWebView webView;
    private Activity activity;


    private CommentInputBean bean;

    public CommentInputCtrl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Class getActionParserClass(String curProtocol) {
        return CommentInputParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, final WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        CommentInputBean inputBean = (CommentInputBean) action;
        handleAction(inputBean, webView, webPageLoadCallBack);
    }

    public void handleAction(final CommentInputBean action, final WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        this.webView = webView;

        this.bean = action;

        // First call only; later actions reuse this dialog and just swap its bean.
        if (dialog == null) {
            dialog = new CommentInputDialog(activity);
            dialog.setListener(this);
        }
        dialog.setBean(action);
        dialog.show();
    }

    @Override
    public void onSend(String message) {
        postState(message, true);
    }

    @Override
    public void onCancelInput(String message) {
        postState(message, false);
    }

    @Override
    public void onDismiss() {
        dialog.dismiss();
    }

    /**
     * Builds {"state", "data"}, with state "0" for send and "2" for cancel; e.g. sending "hi" with
     * callback app.onInput loads javascript:app.onInput({"state":"0","data":"hi"}).
     */
    private void postState(String message, boolean success) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("state", success ? "0" : "2");
            jsonObj.put("data", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a plain or dotted identifier such as app.onInput passes the pattern; any other
        // callback, or no web view yet, means nothing is sent.
        if (webView != null && bean.getCallback() != null && bean.getCallback().matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            //直接loadUrl调用js
            webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + jsonObj.toString() + ")");
        }
    }
}
