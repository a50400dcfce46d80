/*
 * Pairs an error string with the WChatClient it concerns. Both are set once in the constructor and
 * only read back through getters.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;

public class ErrorStringEvent {
    private WChatClient client;
    private String error;

    public ErrorStringEvent(WChatClient client,String error) {
        this.client = client;
        this.error = error;
    }

    public WChatClient getClient() {
        return client;
    }

    public String getError() {
        return error;
    }
}
