/*
 * Carries a list of Message objects loaded as add-friend requests, together with their
 * WChatClient. The list is stored by reference and returned unchanged by getMessages.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;

import java.util.List;

public class LoadAddFriendRequestsEvent {
    private List<Message> messages;
    private WChatClient client;

    public LoadAddFriendRequestsEvent(WChatClient client, List<Message> messages) {
        this.messages = messages;
        this.client = client;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public WChatClient getClient() {
        return client;
    }
}
