/*
 * Every overload ends in showToast(String), which uses the application context held by
 * WubaSetting, so that context must be set first.
 */
package com.dortefen.loginsdk.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.loginsdk.reqparams.WubaSetting;

/**
 * Short toasts of the SDK, by text or string resource. An empty text shows nothing.
 */
public final class ToastUtils2 {
    private ToastUtils2() {
    }

    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(WubaSetting.applicationContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int resId) {
        // The resource text goes through the same empty check as plain text.
        showToast(WubaSetting.applicationContext.getString(resId));
    }

    /**
     * show, showRes and showToastRes are aliases of the two showToast forms.
     */
    public static void show(String msg) {
        showToast(msg);
    }

    public static void showRes(int resId) {
        showToast(resId);
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }
}
