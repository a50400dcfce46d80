/*
 * Runs the page's set_status_bar action on the UI thread, on the activity of the fragment it was
 * made with. The page may set a status bar colour and ask for dark or light icons.
 */
package com.dortefen.android.hybrid.action.setstatusbar;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.hybrid.ui.StatusBarIconHelper;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * set_status_bar: the page sets the status bar colour and dark or light icons (mode "dark"), as
 * the page protocol's status_bar_color and status_bar_mode do.
 */
public class SetStatusBarCtrl extends ActionCtrl<SetStatusBarCtrl.StatusBarBean> {
    private final CommonWebFragment fragment;

    public SetStatusBarCtrl(CommonWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class getActionParserClass(String action) {
        return Parser.class;
    }

    @Override
    public void dealActionInUIThread(StatusBarBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        Activity activity = fragment.getActivity();
        // Does nothing when the fragment is not attached to an activity.
        if (activity == null) {
            return;
        }
        // A missing colour is read as an empty string and leaves the colour unchanged.
        if (!TextUtils.isEmpty(bean.color)) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws on a string it does not
            // recognise, and then the icon mode below is not applied.
            activity.getWindow().setStatusBarColor(Color.parseColor(bean.color));
        }
        // Only "dark" gives dark icons; any other mode, even a missing one, gives light icons.
        StatusBarIconHelper.setDarkIcon(activity, "dark".equals(bean.mode));
    }

    public static class StatusBarBean extends ActionBean {
        String mode;
        String color;

        public StatusBarBean() {
            super("set_status_bar");
        }

        @Override
        protected WebActionErr check() {
            // Neither field is required, so no field is checked.
            return null;
        }

        @Override
        public String help() {
            return "{\"action\":\"set_status_bar\",\"mode\":\"dark|light\",\"color\":\"#RRGGBB\"}";
        }
    }

    public static class Parser extends WebActionParser<StatusBarBean> {
        @Override
        public StatusBarBean parseWebjson(JSONObject json) {
            StatusBarBean bean = new StatusBarBean();
            bean.mode = json.optString("mode");
            bean.color = json.optString("color");
            return bean;
        }
    }
}
