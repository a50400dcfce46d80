/*
 * Carries a Message that is being uploaded, together with its WChatClient. The message is held by
 * reference, so receivers see the same object the sender holds.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;

public class MessageUploadingEvent {
    private Message message;
    private WChatClient client;

    public MessageUploadingEvent(WChatClient client,Message message) {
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
