/*
 * Names a group by its id plus an int source, tied to a WChatClient, for a kicked-out-of-group
 * notice. The three values are fixed at construction and exposed by getters.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;

public class KickedOutOfGroupEvent {
    private String groupId;
    private int groupSource;

    private WChatClient client;

    public KickedOutOfGroupEvent(WChatClient client, String groupId, int groupSource) {
        this.groupId = groupId;
        this.groupSource = groupSource;
        this.client = client;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupSource() {
        return groupSource;
    }

    public WChatClient getClient() {
        return client;
    }
}
