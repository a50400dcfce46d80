// Plain stand-in for the device-risk SDK's captcha result callback (com.dortefen.xxzl, not served).
package com.dortefen.xxzl.vcode;

/**
 * Status 1 passed (validate holds the proof), -1 cancelled, -2 failed.
 */
public interface CaptchaListener {
    void onFinish(int status, String sessionId, String validate);
}
