/*
 * Shows a TabInputController for the parsed InputBean and passes its result to the page's
 * JavaScript. The Context comes from the delegate's fragment activity at construction, and the
 * picker is created on first use only; later actions reuse it through show. Results are serialized
 * with toResultJson and handed to the function named by the result's title.
 */
package com.dortefen.android.hybrid.input;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;

public class PickerSelectCtrl extends RegisteredActionCtrl {

    private Context context;
    private TabInputController picker;
    private InputBean bean;

    public PickerSelectCtrl(CommonWebDelegate delegate) {
        super(delegate);
        context = delegate.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String curProtocol) {
        return PickerActionParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean action, final WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        InputBean inputBean = (InputBean) action;
        handleAction(inputBean, webView, webPageLoadCallBack);
    }

    public void handleAction(final InputBean inputBean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        this.bean = inputBean;
        // The callback built here keeps the webView of this first call, since the picker and its
        // callback are reused for later actions.
        if (picker == null) {
            picker = new TabInputController(context, new TabInputController.TabInputCallback() {
                @Override
                public void onInputResult(InputBean result) {
                    try {
                        String data = result.toResultJson();
                        WebLogger.INSTANCE.d("PublishPickerSelectCtrl", "data=" + data);

                        // Only a plain or dotted identifier title such as page.onPick is called; a
                        // null or other title drops the result after it has been logged.
                        if (result.getTitle() == null || !result.getTitle().matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                            return;
                        }
                        webView.directLoadUrl("javascript:" + result.getTitle() + "(" + data + ")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        picker.show(bean);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        return false;
    }
}
