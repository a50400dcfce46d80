/*
 * Answers the page's get_status_bar action by calling the JavaScript function the page named as
 * its callback. The argument is a JSON object with the status bar height in dp ("height") and px
 * ("heightpx"). Nothing is sent when the fragment has no activity or the callback name does not
 * match the allowed form.
 */
package com.dortefen.android.hybrid.action.getstatusbar;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.DensityUtils;
import com.dortefen.android.hybrid.StatusBarUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * get_status_bar: answers the page's callback with the status bar height, in dp and px.
 */
public class GetStatusBarCtrl extends ActionCtrl<GetStatusBarCtrl.StatusBarBean> {
    /**
     * Allows only identifiers joined by dots, such as "app.onBar", because the name is placed
     * straight into a javascript: URL.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    private final CommonWebFragment fragment;

    public GetStatusBarCtrl(CommonWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class getActionParserClass(String action) {
        return Parser.class;
    }

    @Override
    public void dealActionInUIThread(StatusBarBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) throws Exception {
        // An empty callback, the value when the JSON has none, fails the pattern, so no answer is
        // sent.
        if (fragment.getActivity() == null || !CALLBACK_NAME.matcher(bean.callback).matches()) {
            return;
        }
        int px = StatusBarUtils.getStatusBarHeight(fragment.getActivity());
        JSONObject json = new JSONObject();
        // For 72 px at density 3, height is 24 and heightpx is 72.
        json.put("height", DensityUtils.px2dip(fragment.getActivity(), px));
        json.put("heightpx", px);
        // This calls, for example, javascript:app.onBar({"height":24,"heightpx":72}).
        webView.directLoadUrl("javascript:" + bean.callback + "(" + json + ")");
    }

    public static class StatusBarBean extends ActionBean {
        String callback;

        public StatusBarBean() {
            super("get_status_bar");
        }

        @Override
        protected WebActionErr check() {
            return judgeValueLegal("callback", callback);
        }

        @Override
        public String help() {
            return "{\"action\":\"get_status_bar\",\"callback\":\"\"}";
        }
    }

    public static class Parser extends WebActionParser<StatusBarBean> {
        @Override
        public StatusBarBean parseWebjson(JSONObject json) {
            StatusBarBean bean = new StatusBarBean();
            bean.callback = json.optString("callback");
            return bean;
        }
    }
}
