/*
 * Answers a page's user-info request from the web view's local info map. It returns either one
 * entry or the whole map to the callback the page named. The reply is sent during the
 * before-distribute step, not on the UI thread. The UI-thread step only hands the bean to
 * dealUserInfoInUi.
 */
package com.dortefen.android.hybrid.userinfo;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.Map;

import org.json.JSONObject;

public class UserInfoCtrl extends ActionCtrl {

    private static final String TAG = "com.dortefen.android.hybrid.userinfo.UserInfoCtrl";

    @Override
    public void dealActionBeforeDistrubute(ActionBean action, WubaWebView webView) throws Exception {
        UserInfoBean bundle = (UserInfoBean) action;
        sendUserInfo(bundle, webView);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) {
        UserInfoBean bundle = (UserInfoBean) action;
        dealUserInfoInUi(bundle, wubaWebView,callBack);
    }


    /**
     * 根据指定 key 从本地取用户信息并回调给页面，key 为空时回调全部信息
     */
    public void sendUserInfo(UserInfoBean action, WubaWebView wubaWebView) throws Exception {
        // Runs the base class's before-distribute handling before any reply is sent.
        super.dealActionBeforeDistrubute(action, wubaWebView);
        String key = action.getKey();
        String callback = action.getCallback();
        // The callback must be a dotted JavaScript identifier such as "page.onInfo"; if it is
        // missing or malformed, the request is only logged and the page gets no reply.
        if (TextUtils.isEmpty(callback) || !callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            WebLogger.INSTANCE.d(TAG, "callback is null");
            return;
        }
        Map<String, String> map = wubaWebView.getLocalInfo();
        // An empty or missing key means "send everything". For example, the map {city=bj} is sent
        // as the JSON text {"city":"bj"}, and a null map sends "".
        if (TextUtils.isEmpty(key)) {

            String msgJson = "";
            if (map != null) {
                JSONObject jsonObject = new JSONObject(map);
                msgJson = jsonObject.toString();
            }
            wubaWebView.sendLocalInfoMsg(msgJson, callback);
        } else {
            // A null map, an absent key, or an empty value all produce "", so the page always gets
            // a string back.
            if (map != null && map.containsKey(key)) {
                String valueInfo = map.get(key);
                if (TextUtils.isEmpty(valueInfo)) {
                    valueInfo = "";
                }
                wubaWebView.sendLocalInfoMsg(valueInfo, callback);
            } else {
                wubaWebView.sendLocalInfoMsg("", callback);
            }
        }
    }

    @Override
    public Class getActionParserClass(String actionCode) {
        return UserInfoParser.class;
    }

    public void dealUserInfoInUi(UserInfoBean userInfoBundle, WubaWebView webView, WubaWebView.WebPageLoadCallBack back) {

    }

}
