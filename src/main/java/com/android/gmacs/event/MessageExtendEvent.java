/*
 * Pairs a MessageExtend with the WChatClient it belongs to, so both travel as one event object.
 * Both are set in the constructor and read back through getters.
 */
package com.android.gmacs.event;

import com.android.gmacs.chat.business.MessageExtend;
import com.common.gmacs.core.WChatClient;

public class MessageExtendEvent {
    private WChatClient client;
    private MessageExtend messageExtend;

    public MessageExtendEvent(WChatClient client,MessageExtend messageExtend) {
        this.client = client;
        this.messageExtend = messageExtend;
    }

    public WChatClient getClient() {
        return client;
    }

    public MessageExtend getMessageExtend() {
        return messageExtend;
    }
}
