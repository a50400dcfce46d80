/*
 * Vibrates the device for the number of milliseconds given by a vibrate action. It first checks
 * that the fragment and context exist and that the time is positive. If VIBRATE is already
 * granted, it vibrates at once. Otherwise it requests the permission and vibrates when the
 * permission is granted. No result is reported back to the page.
 */
package com.dortefen.android.hybrid.vibrate;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionsManager;
import com.dortefen.android.web.webview.grant.PermissionsResultAction;

/**
 * 震动控制
 */
public class VibrateCtrl extends RegisteredActionCtrl {

    public VibrateCtrl(CommonWebDelegate delegate) {
        super(delegate);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) {
        VibrateBean vibrateBean = (VibrateBean) action;
        vibrate(vibrateBean, wubaWebView, callBack);
    }

    @Override
    public Class getActionParserClass(String actionCode) {
        return VibrateParser.class;
    }

    /**
     * vibrate  WEB格式的震动，常规ACTION
     */
    public void vibrate(VibrateBean bundle, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallBack callBack) {
        // With no fragment or context, no system service or permission check is possible, so the
        // action is dropped.
        if (fragment() == null || fragment().getContext() == null) {
            return;
        }
        final long time = bundle.time;
        // A time of zero or less, for example the parser's default of 0 when "time" is missing,
        // produces no vibration.
        if (time <= 0) {
            return;
        }
        //动态申请VIBRATE权限。
        if (PermissionsManager.getInstance().hasPermission(
                fragment().getContext(), Manifest.permission.VIBRATE)) {
            vibrateFor(time);
        } else {
            // time is final so the listener can use it after the permission is granted; denial is
            // silently ignored.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment(), new String[]{Manifest.permission.VIBRATE},
                    new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            vibrateFor(time);
                        }

                        @Override
                        public void onDenied(String permission) {

                        }
                    });
        }
    }

    private void vibrateFor(long millSecond) {
        // The fragment's context is looked up again here, because the permission path may run this
        // call later.
        Vibrator vibrator = (Vibrator) fragment().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // On API 26 and above, a one-shot VibrationEffect at the default amplitude is used for the
        // same duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millSecond, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // deprecated in API 26
            vibrator.vibrate(millSecond);
        }
    }

}
