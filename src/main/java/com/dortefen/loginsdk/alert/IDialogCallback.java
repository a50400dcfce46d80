/*
 * Tells the caller which alert button closed the dialog, or that it was cancelled.
 */
package com.dortefen.loginsdk.alert;

public interface IDialogCallback {
    void onNegativeBtnClick();

    void onPositiveBtnClick();

    void onBackClick();
}
