/*
 * Signals a talk update for a WChatClient and carries nothing but the client reference.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;

public class UpdateTalkEvent {
    private WChatClient client;

    public UpdateTalkEvent(WChatClient client){
        this.client = client;
    }

    public WChatClient getClient() {
        return client;
    }
}
