/*
 * Builds the new-order URL for a user. The user's cached token from WChatAppDataCache and the
 * client's server environment code become query parameters, appended after either the online base
 * or the test base.
 */
package com.android.gmacs;

import com.common.gmacs.core.WChatClient;

public class BaseURLConstant {
    public static final String ONLINE_URL_BASE = "http://online.example/";// 线上
    public static final String TEST_URL_BASE = "http://test.example/";// 联调
    private static final String NEWORDER = "third/neworder";

    public static String getNewOrderUrl(String userid) {
        String token = WChatAppDataCache.getInstance().getToken(userid);
        String params = "?token=" + token + "&app_env=" + WChatClient.getServerEnvi();

        String baseUrl = isOnlineServer() ? ONLINE_URL_BASE : TEST_URL_BASE;
        return baseUrl + NEWORDER + params;
    }

    /**
     * Environment codes 0, 3 and 4 select the online base; any other code selects the test base.
     */
    public static boolean isOnlineServer() {
        switch (WChatClient.getServerEnvi()) {
            case 0:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
