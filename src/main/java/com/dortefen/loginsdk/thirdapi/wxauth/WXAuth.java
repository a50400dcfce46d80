package com.dortefen.loginsdk.thirdapi.wxauth;

/**
 * WeChat login; the host registers no WeChat app for it.
 */
public final class WXAuth {
    private WXAuth() {
    }

    public static boolean isInject() {
        return false;
    }
}
