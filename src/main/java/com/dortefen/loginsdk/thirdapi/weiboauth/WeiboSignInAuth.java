package com.dortefen.loginsdk.thirdapi.weiboauth;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * Weibo login; its SDK is not part of this app, so there is nothing to prepare.
 */
public final class WeiboSignInAuth {
    private WeiboSignInAuth() {
    }

    public static void prepareWeiboSdk() {
        LOGGER.d("WeiboSignInAuth", "Weibo SDK not present");
    }
}
