package com.dortefen.loginsdk.thirdapi;

import com.dortefen.loginsdk.external.Request;

/**
 * Third-party logins (WeChat 11, QQ 24, Weibo 25). They need the vendors' SDKs injected
 * (QQAuthClient, WXAuth), which this app does not do, so a request ends at once as not available.
 */
public final class ThirdManager {
    private static final ThirdManager INSTANCE = new ThirdManager();

    public static ThirdManager getInstance() {
        return INSTANCE;
    }

    public void handleThirdRequest(Request request, IThirdLoginCallback callback) {
        callback.onFinish(false, "暂不支持该登录方式");
    }
}
