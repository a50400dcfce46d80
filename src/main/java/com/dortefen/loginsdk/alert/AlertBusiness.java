/*
 * Shows a titled two-button AlertDialog and routes each button and a cancel to the matching
 * IDialogCallback method.
 */
package com.dortefen.loginsdk.alert;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button alert; back closes it through onBackClick.
 */
public class AlertBusiness {
    public void showDialog(Activity activity, String title, String msg, String positive, String negative, IDialogCallback callback) {
        // No dialog is shown and no callback runs for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, (d, w) -> callback.onPositiveBtnClick())
                .setNegativeButton(negative, (d, w) -> callback.onNegativeBtnClick())
                .setOnCancelListener(d -> callback.onBackClick())
                .show();
    }
}
