/*
 * Answers a web page's request for clipboard text by reading the system clipboard and calling back
 * into the page's JavaScript. The controller names ClipboardParser as its parser. On the UI thread
 * it casts the parsed bean to GetClipboardBean and passes it to sendClipboardText, which injects a
 * javascript: URL into the web view.
 */
package com.dortefen.android.hybrid.clipboard;

import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

public class ClipboardCtrl extends ActionCtrl {

    private Context context;

    public ClipboardCtrl(Context context) {
        this.context = context;
    }

    @Override
    public Class<ClipboardParser> getActionParserClass(String actionType) {
        return ClipboardParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubawebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        sendClipboardText((GetClipboardBean) actionBean, wubawebView, webPageLoadCallBack);
    }

    public void sendClipboardText(GetClipboardBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack ignore) {
        // The callback must be a dotted identifier path such as app.onClip. Null, empty, or
        // anything holding parentheses, quotes or spaces returns before the clipboard is read, so
        // the name can be spliced into the script unchanged.
        if (actionBean == null || actionBean.callback == null || !actionBean.callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // If there is no clip text, getText gives null, which is sent as an empty string.
        CharSequence clipboardText = cmb.getText();
        // 剪贴板内容转义为JS字符串字面量
        wubaWebView.directLoadUrl("javascript:" + actionBean.callback + "(" + JSONObject.quote(clipboardText == null ? "" : clipboardText.toString()) + ")");
    }
}
