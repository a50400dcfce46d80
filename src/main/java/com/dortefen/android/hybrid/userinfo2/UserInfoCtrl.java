/*
 * Reports the status bar height to a web page. On the UI thread the controller casts the parsed
 * bean and calls sendScreenHeight. That method measures the status bar in pixels, converts it with
 * DensityUtils.px2dip, and calls the page's callback with a JSON object holding both values as
 * strings.
 */
package com.dortefen.android.hybrid.userinfo2;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.DensityUtils;
import com.dortefen.android.hybrid.StatusBarUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCtrl extends ActionCtrl {

    private Fragment fragment;

    public UserInfoCtrl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class<UserInfoParser> getActionParserClass(String actionType) {
        return UserInfoParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubawebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws JSONException {
        sendScreenHeight((UserInfoBean) actionBean, wubawebView, webPageLoadCallBack);
    }

    public void sendScreenHeight(UserInfoBean actionBean, WubaWebView wubawebView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) throws JSONException {
        // A fragment with no activity returns without calling back, so the page gets no reply.
        if (fragment.getActivity() == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        int statusBarHeightPx = StatusBarUtils.getStatusBarHeight(fragment.getActivity());
        int statusBarHeght = DensityUtils.px2dip(fragment.getActivity(), statusBarHeightPx);

        jsonObject.put("height", String.valueOf(statusBarHeght));
        jsonObject.put("heightpx", String.valueOf(statusBarHeightPx));
        // The JSON is wrapped in single quotes, so the page receives it as a string. For example,
        // callback onInfo with values 24 and 72 gives
        // javascript:onInfo('{"height":"24","heightpx":"72"}').
        String javascript = String.format("javascript:%s('%s')", actionBean.callback, jsonObject.toString());
        wubawebView.directLoadUrl(javascript);
    }
}
