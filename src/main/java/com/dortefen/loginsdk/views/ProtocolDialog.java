/*
 * Shows an alert whose message is the agreement line LoginProtocolController builds from the
 * bundle and tips type, and routes Agree to callback.confirm and Disagree to callback.cancel.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dortefen.loginsdk.utils.LoginProtocolController;

/**
 * Asks for consent to the agreements before a login goes on.
 */
public class ProtocolDialog {
    /**
     * Whether the action that asked for consent runs once it is given.
     */
    public static boolean continueAfterConfirm = true;

    private final Activity activity;
    private final Bundle params;
    /**
     * LOGIN_TIPS or GATEWAY_TIPS; only the gateway type adds the carrier's terms read from params.
     */
    private final int tipsType;
    private final ConfirmCallback callback;

    public interface ConfirmCallback {
        void confirm();

        void cancel();
    }

    public ProtocolDialog(Activity activity, Bundle params, int tipsType, ConfirmCallback callback) {
        this.activity = activity;
        this.params = params;
        this.tipsType = tipsType;
        this.callback = callback;
    }

    public void show() {
        // No dialog is built without a live activity, and then neither callback runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("服务协议及隐私保护")
                .setMessage(LoginProtocolController.getTips(params, tipsType))
                .setPositiveButton("同意", (d, w) -> callback.confirm())
                .setNegativeButton("不同意", (d, w) -> callback.cancel())
                .show();
    }
}
