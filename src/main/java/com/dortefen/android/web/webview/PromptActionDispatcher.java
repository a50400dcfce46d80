/*
 * Turns an action URL sent by the web page into work for a matching ActionCtrl. The URL's
 * authority selects the controller, and its params query value is parsed as a JSON object. The
 * controller then parses and pre-processes that object on the calling thread, and the final
 * handling is queued with the WebView's post(). Failures after a controller is found go to
 * sendWebActionErrMsg, which may call the page function named by errcallback. The WebView is held
 * weakly and is checked on entry and again inside each posted block.
 */
package com.dortefen.android.web.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PromptActionDispatcher implements ActionDispatcher {

    private static final String TAG = "ActionDispatcher";
    private static final String ACTION_PRAMAS = "params";
    private static final String ACTION_ERROR_CALLBACK = "errcallback";
    /**
     * Accepts a plain or dotted JavaScript identifier such as "app.onError" or "$cb". It rejects
     * parentheses, spaces and quotes, so errcallback can only name a function.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Weak so the dispatcher does not keep the WebView alive; get() can return null once the view
     * is collected.
     */
    private WeakReference<WubaWebView> mRef;
    private WubaWebView.WebPageLoadCallBack mWebPageLoadCallBack;

    public PromptActionDispatcher(WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        mRef = new WeakReference<>(wubaWebView);
        mWebPageLoadCallBack = webPageLoadCallBack;
    }

    @Override
    public void handleReceivedAction(String url) {
        if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
            return;
        }

        WebLogger.INSTANCE.d(TAG, "receive action:" + url);

        if (!SchemesUtils.isValidAction(url)) {
            return;
        }
        Uri actionUri = Uri.parse(url);

        final String actionType = actionUri.getAuthority();
        final String actionParam = actionUri.getQueryParameter(ACTION_PRAMAS);
        final String errorCallback = actionUri.getQueryParameter(ACTION_ERROR_CALLBACK);

        if (TextUtils.isEmpty(actionType)) {
            return;
        }

        // Unknown action types are only logged; the page gets no error callback for them.
        final ActionCtrl actionCtrl = mWebPageLoadCallBack.matchActionCtrl(actionType);
        if (actionCtrl == null) {
            WebLogger.INSTANCE.e(TAG, "not support this action type: " + actionType);
            return;
        }

        WebLogger.INSTANCE.d(TAG, "params:" + actionParam);

        JSONObject actionParamJson;
        try {
            actionParamJson = new JSONObject(actionParam);
        } catch (Exception e) {
            sendWebActionErrMsg(actionType, errorCallback, "action params format error ", e);
            return;
        }

        ActionBean actionBean;
        try {
            actionBean = actionCtrl.parserInBackground(url, actionParamJson);
        } catch (Exception e) {
            sendWebActionErrMsg(actionType, errorCallback, "【" + actionType + "】 action protocol parser err: ", e);
            return;
        }

        if (actionBean == null) {
            sendWebActionErrMsg(actionType, errorCallback, "【" + actionType + "】 action protocol parser err", null);
            return;
        }

        // Parsing and this pre-distribution step run on whatever thread called
        // handleReceivedAction; only the posted block below is queued on the WebView.
        try {
            actionCtrl.dealActionBeforeDistrubute(actionBean, mRef.get());
        } catch (Exception e) {
            sendWebActionErrMsg(actionType, errorCallback, "【" + actionType + "】 action protocol deal exception: ", e);
            return;
        }

        mRef.get().post(new Runnable() {
            @Override
            public void run() {
                // The view can be recycled or collected between posting and running, so the guard
                // is repeated.
                if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
                    return;
                }

                try {
                    actionCtrl.dealActionInUIThread(actionBean, mRef.get(), mWebPageLoadCallBack);
                    mRef.get().onDealActionBean(actionCtrl, actionBean);
                } catch (Exception e) {
                    sendWebActionErrMsg(actionType, errorCallback, "【" + actionType + "】 action protocol deal exception: ", e);
                }

            }
        });
    }

    private void sendWebActionErrMsg(final String actionType, final String errorCallback, final String errorMsg, final Exception e) {
        WebLogger.INSTANCE.e(TAG, errorMsg, e);

        mRef.get().post(new Runnable() {
            @Override
            public void run() {
                if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
                    return;
                }
                String paramsJson = null;
                if (e != null) {
                    paramsJson = errorMsg + "-->" + e.getMessage();
                } else {
                    paramsJson = errorMsg;
                }

                // Without a valid callback name the failure is only logged, and nothing is sent to
                // the page.
                if (errorCallback == null || !JS_FUNCTION_NAME.matcher(errorCallback).matches()) {
                    WebLogger.INSTANCE.e(TAG, "invalid error callback: " + errorCallback);
                    return;
                }

                // Builds e.g. javascript:app.onError && app.onError("<page url>", "share",
                // "<message>"). The function runs only if the expression before && is truthy, and
                // all three arguments are JavaScript string literals.
                String actionErrorCallBack = String.format("javascript:%s && %s(%s, %s, %s)",
                        errorCallback, errorCallback, toJsString(mRef.get().getUrl()),
                        toJsString(actionType), toJsString(paramsJson));

                mRef.get().directLoadUrl(actionErrorCallBack);

            }
        });

    }

    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }
}
