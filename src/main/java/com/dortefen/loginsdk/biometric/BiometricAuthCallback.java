/*
 * Receives the start, the final result and the intermediate help messages of one biometric
 * recognition attempt.
 */
package com.dortefen.loginsdk.biometric;

public interface BiometricAuthCallback {

    /**
     * 识别开始回调
     */
    void onStart();

    /**
     * 识别结束回调，0 为成功
     */
    void onResult(int resultCode);

    /**
     * 识别中间错误回调
     */
    void onHelp(int helpCode, CharSequence userErrorMsg);

}
