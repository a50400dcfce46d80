/*
 * Carries a friend count as a long together with the WChatClient it was produced for. The values
 * are fixed at construction and exposed only by getters.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;

public class FriendUnreadCountEvent {
    private long friendCount;
    private WChatClient client;

    public FriendUnreadCountEvent(WChatClient client, long friendCount) {
        this.friendCount = friendCount;
        this.client = client;
    }

    public long getFriendCount() {
        return friendCount;
    }

    public WChatClient getClient() {
        return client;
    }
}
