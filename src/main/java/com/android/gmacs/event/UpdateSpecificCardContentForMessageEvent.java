/*
 * Points at one Message whose card content is to be refreshed, along with its WChatClient. The
 * Message is held by reference, so receivers get that same object.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;

public class UpdateSpecificCardContentForMessageEvent {
    private Message message;
    private WChatClient client;

    public UpdateSpecificCardContentForMessageEvent(WChatClient client, Message message) {
        this.message = message;
        this.client = client;
    }

    public Message getMessage() {
        return message;
    }

    public WChatClient getClient() {
        return client;
    }
}
