package com.dortefen.loginsdk.thirdapi.qqauth;

/**
 * QQ login; its SDK is not part of this app.
 */
public final class QQAuthClient {
    private QQAuthClient() {
    }

    public static boolean isInject() {
        return false;
    }
}
