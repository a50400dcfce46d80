/*
 * Shows a range-input dialog for a web page and reports the result to a JavaScript callback the
 * page names. showDataRange stores the web view and bean in fields and opens one dialog that is
 * reused across requests. The dialog's callback reads those fields when it fires, so it always
 * answers the most recent request. A selection sends state "0" with the min and max values. A
 * cancel sends state "1", but only if no selection was already reported for that request.
 */
package com.dortefen.android.hybrid.datarange;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRangeCtrl extends RegisteredActionCtrl {

    private Context context;
    /**
     * Created on the first showDataRange call and reused after that; it is a dialog despite its
     * name.
     */
    private DataRangeDialog rangeCallback;
    public DataRangeDialog.Callback callback = new DataRangeDialog.Callback() {
        @Override
        public void onRangeSelected(String min, String max) {
            // Set before the callback-name check, so a later onCancel for this request stays
            // silent even if the name was rejected and nothing was sent.
            responded = true;
            // The name must be a dotted chain of JavaScript identifiers such as "page.onRange",
            // because it is placed directly into a javascript: URL; if it fails the check, the
            // page gets no reply.
            if (webView != null && dataRangeBean != null && dataRangeBean.callback != null && dataRangeBean.callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                JSONObject js = new JSONObject();
                try {
                    js.put("state", "0");

                    JSONObject data = new JSONObject();
                    data.put("min", min);
                    data.put("max", max);

                    js.put("data", data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For example, callback "page.onRange" with min "10" and max "20" loads
                // javascript:page.onRange({...}), where the object holds state "0" and a data
                // object with min and max.
                webView.directLoadUrl("javascript:" + dataRangeBean.callback + "(" + js.toString() + ")");
            }
        }

        @Override
        public void onCancel() {
            // The !responded test stops a cancel from following a selection for the same request.
            if (webView != null && dataRangeBean != null && dataRangeBean.callback != null && dataRangeBean.callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*") && !responded) {

                JSONObject js = new JSONObject();
                try {
                    js.put("state", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                webView.directLoadUrl("javascript:" + dataRangeBean.callback + "(" + js.toString() + ")");
            }
        }
    };
    private WubaWebView webView;
    private DataRangeBean dataRangeBean;
    /**
     * Reset to false on each showDataRange call, so every request can get exactly one answer.
     */
    private boolean responded;

    public DataRangeCtrl(CommonWebDelegate delegate) {
        super(delegate);
        // The activity is taken once, when the controller is built, and is passed to the dialog
        // when the dialog is first created.
        context = delegate.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String s) {
        return DataRangeParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) {
        DataRangeBean dataRangeBean = (DataRangeBean) action;
        showDataRange(dataRangeBean, wubaWebView, callBack);
    }

    public void showDataRange(DataRangeBean dataRangeBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        if (dataRangeBean != null) {
            this.webView = webView;
            // These fields must be set before show() so the shared callback reports to this
            // request's web view and callback name.
            this.dataRangeBean = dataRangeBean;
            this.responded = false;
            if (rangeCallback == null) {
                rangeCallback = new DataRangeDialog(context, callback);
            }
            rangeCallback.show(dataRangeBean);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        // No activity result is handled here, so returning false leaves it for other handlers.
        return false;
    }
}
