/*
 * Applies the "set_left_btn" web action to the title bar and keeps the last bean so later back
 * presses can reach a page script. handleAction stores the bean and shows or hides the back
 * button. resetAndRefresh restores defaults on that same bean. runBackCallback turns a back press
 * into a javascript: call when the page named a callback. Each method does nothing while no bean
 * has been stored.
 */
package com.dortefen.android.hybrid.leftbutton;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.regex.Pattern;

public class LeftButtonCtrl extends ActionCtrl {
    /**
     * Accepts only a plain or dotted identifier such as "page.onBack". A name like "a();b" fails
     * the match, so only a bare name is spliced into the javascript: URL.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private CommonWebDelegate delegate;

    public LeftButtonCtrl(CommonWebDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        handleAction((LeftButtonBean) bean, webView, webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return LeftButtonParser.class;
    }

    /**
     * Shared by all three public methods and replaced on every handled action. It is null until
     * the first one arrives.
     */
    public LeftButtonBean bean;

    public void handleAction(LeftButtonBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        if (bean == null) return;
        this.bean = bean;
        updateLeftButtonVisibility();
    }

    public void resetAndRefresh() {
        if (bean == null) return;
        bean.resetDefaults();
        updateLeftButtonVisibility();
    }

    /**
     * Returns whether the press was passed to the page. For example, callback "page.onBack" with
     * isBack false loads "javascript:page.onBack('deviceBack')" and returns true. A missing bean
     * or name, or a name that fails the pattern, returns false.
     */
    public boolean runBackCallback(WubaWebView webView, boolean isBack) {
        String key = bean == null ? null : bean.backButton.callbackName;
        if (TextUtils.isEmpty(key) || !CALLBACK_NAME.matcher(key).matches()) {
            return false;
        } else {
            String url = "javascript:" + key + "('" + (isBack ? "back" : "deviceBack") + "')";
            webView.directLoadUrl(url);
            return true;
        }
    }

    /**
     * Only the back button's visibility reaches the view here. Callers check that the bean is not
     * null first, because this method reads it without a check.
     */
    private void updateLeftButtonVisibility() {
        if (delegate != null) {

            delegate.getTitlebarHolder().getLeftBackBtn().setVisibility(bean.backButton.visible ? View.VISIBLE : View.GONE);
        }
    }

}
