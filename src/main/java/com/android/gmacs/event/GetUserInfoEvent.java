/*
 * Bundles a UserInfo with the WChatClient it came from. The constructor stores both references,
 * and the two getters return them unchanged.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.UserInfo;

public class GetUserInfoEvent {
    private WChatClient client;
    private UserInfo userInfo;

    public GetUserInfoEvent(WChatClient client,UserInfo userInfo) {
        this.client = client;
        this.userInfo = userInfo;
    }

    public WChatClient getClient() {
        return client;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
