/*
 * Records which JavaScript function a page registered for each device event, and runs it in the
 * web view when the host triggers that event. Registrations go into one map keyed by event type,
 * and a later registration for the same type replaces the earlier one. The three call methods read
 * that map; removeGoBack and clearEvents drop entries from it.
 */
package com.dortefen.android.hybrid.action.device;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 事件监听
 *
 * 仅支持以下3个事件监听
 * 页面即将展示时需要做的事情 pageshow
 * 页面即将消失时需要做的事情 pagedisappear
 * 物理返回按键 goback
 *
 */
public class DeviceEventCtrl extends ActionCtrl {

    /**
     * Accepts only a dotted chain of JavaScript identifiers. "app.onShow" passes, while "f()" or
     * "a;b" does not, so the text spliced into the javascript: URL is a bare function name.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private HashMap<String, String> actionMap = new HashMap<>();

    private static boolean isCallbackName(String callback) {
        return callback != null && CALLBACK_NAME.matcher(callback).matches();
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        DeviceEvent deviceEvent = (DeviceEvent) actionBean;
        handleEvent(deviceEvent, webView, webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String s) {
        return DeviceEventParser.class;
    }


    public void handleEvent(DeviceEvent deviceEvent, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        // Any type string is stored, but only "pageshow", "pagedisappear" and "goback" are ever
        // read back. A missing callback arrives here as an empty string and is later ignored.
        actionMap.put(deviceEvent.getType(), deviceEvent.getCallback());
    }

    public void callPageShow(final WubaWebView webView) {
        String show = actionMap.get("pageshow");
        if (TextUtils.isEmpty(show) || !isCallbackName(show)) {
            return;
        }
        webView.directLoadUrl("javascript:" + show + "()");
    }

    public void callPageDisappear(final WubaWebView webView) {
        String callback = actionMap.get("pagedisappear");
        if (TextUtils.isEmpty(callback) || !isCallbackName(callback)) {
            return;
        }
        webView.directLoadUrl("javascript:" + callback + "()");
    }

    /**
     * Returns true only when a goback callback was found and run. For example, a stored "nav.back"
     * loads javascript:nav.back(). Otherwise it returns false and nothing runs.
     */
    public boolean callGoBack(final WubaWebView webView) {
        String callback = actionMap.get("goback");
        if (TextUtils.isEmpty(callback) || !isCallbackName(callback)) {
            return false;
        }
        webView.directLoadUrl("javascript:" + callback + "()");
        return true;
    }

    public void removeGoBack() {
        actionMap.remove("goback");
    }

    public void clearEvents() {
        actionMap.clear();
    }
}
