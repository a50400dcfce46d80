/*
 * Reports the starred flag for one user on a given WChatClient. The user is keyed by userId
 * together with userSource, and star holds the boolean state carried by the event. All values are
 * fixed at construction.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;

public class StarEvent {
    private String userId;
    private int userSource;
    private boolean star;
    private WChatClient client;

    public StarEvent(WChatClient client,String userId, int userSource, boolean star) {
        this.userId = userId;
        this.userSource = userSource;
        this.star = star;
        this.client = client;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserSource() {
        return userSource;
    }

    public boolean isStar() {
        return star;
    }

    public WChatClient getClient() {
        return client;
    }
}
