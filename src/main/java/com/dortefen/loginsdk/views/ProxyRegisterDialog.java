package com.dortefen.loginsdk.views;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.dortefen.loginsdk.model.UserCenter;

/**
 * Offers to register a number the passport does not know yet; on confirmation it registers and
 * signs it in, and the answer reaches the login that asked.
 */
public class ProxyRegisterDialog {
    private final Activity activity;
    private final String regToken;
    private final Callback2 callback;

    public interface Callback2 {
        void confirm();

        void cancel();
    }

    public ProxyRegisterDialog(Activity activity, String regToken, Callback2 callback) {
        this.activity = activity;
        this.regToken = regToken;
        this.callback = callback;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("该手机号尚未注册，是否注册并登录？")
                .setPositiveButton("注册并登录", (d, w) -> {
                    callback.confirm();
                    UserCenter.getInstance().proxyRegister(regToken);
                })
                .setNegativeButton("取消", (d, w) -> callback.cancel())
                .setCancelable(false)
                .show();
    }
}
