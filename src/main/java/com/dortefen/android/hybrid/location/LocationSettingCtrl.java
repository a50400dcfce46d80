/*
 * Answers a "check_location_setting" action by working out whether location can be used and
 * calling the page's named callback with a status code. The fragment supplies the context for the
 * permission check and the settings check.
 */
package com.dortefen.android.hybrid.location;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionsManager;

import java.util.regex.Pattern;

public class LocationSettingCtrl extends ActionCtrl {
    /**
     * The same name rule as the left button controller: only plain or dotted identifiers are put
     * into the javascript: URL.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private Fragment fragment;

    @Override
    public void dealActionInUIThread(ActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        requestLocation((LocationSettingBean) bean, webView, webPageLoadCallBack);

    }

    public LocationSettingCtrl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class getActionParserClass(String action) {
        return LocationSettingParser.class;
    }

    public void requestLocation(LocationSettingBean locationSettingBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        String callback = locationSettingBean.callback;
        // An absent callback parses as "", which fails the pattern, so the page gets no call at
        // all.
        if (callback == null || !CALLBACK_NAME.matcher(callback).matches()) {
            return;
        }
        String status;
        // The permission is checked first, so a missing permission reports 1 even when location is
        // also switched off.
        if (!PermissionsManager.getInstance().hasPermission(fragment.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            status = "1"; //权限未打开
        } else if (!LocationUtils.isLocationEnabled(fragment.getContext())) {
            status = "2"; //定位功能未打开
        } else {
            status = "0"; //权限已打开，定位功能已打开
        }
        // The status is passed as a bare number. For example, callback "loc.cb" with location off
        // loads "javascript:loc.cb(2)".
        webView.directLoadUrl("javascript:" + callback + "(" + status + ")");
    }
}
