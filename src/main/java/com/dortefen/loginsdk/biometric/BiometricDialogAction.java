/*
 * Lets the caller react to the verification dialog: cancelling, dismissal, switching to another
 * login method, and retrying.
 */
package com.dortefen.loginsdk.biometric;

public interface BiometricDialogAction {

    /**
     * 取消验证回调
     */
    void onCancel();

    /**
     * 弹框消失
     */
    void onDismiss();

    /**
     * 切换其他方式登录
     */
    void onOtherLogin();

    /**
     * 再识别一次
     */
    void onTryAgain();
}
