/*
 * Reports the end of a third-party login: whether it succeeded and a message.
 */
package com.dortefen.loginsdk.thirdapi;

public interface IThirdLoginCallback {
    void onFinish(boolean success, String msg);
}
