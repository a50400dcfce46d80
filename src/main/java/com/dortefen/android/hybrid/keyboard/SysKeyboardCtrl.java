/*
 * Carries out a parsed "sys_keyboard" action on the UI thread by opening or closing the soft
 * keyboard over the web view. The dispatch path hands in a bean, which is cast to SysKeyboardBean
 * and routed to applyKeyboardState.
 */
package com.dortefen.android.hybrid.keyboard;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * web端传过的值 主要是为了控制软键盘的打开或者关闭
 */
public final class SysKeyboardCtrl extends ActionCtrl {

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        applyKeyboardState((SysKeyboardBean) bean, webView, webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return SysKeyboardParser.class;
    }

    /**
     * A null bean or view ends the call with no effect, so a parser returning null for missing
     * JSON is harmless here.
     */
    public void applyKeyboardState(SysKeyboardBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        if (bean == null || webView == null) {
            return;
        }
        int state = bean.getTriggerState();
        switch (state) {
            case 1:
                // Focus is taken before asking for the keyboard, so the web view is the focused
                // view when the open request is made.
                webView.requestFocus();
                KeyboardUtils.showKeyboard(webView);
                break;

            case 2:
                KeyboardUtils.hideKeyboard(webView);
                break;

            // Unknown states, such as 0 when "trigger_state" was absent, leave the keyboard as it
            // is.
            default:
                break;
        }
    }

}
