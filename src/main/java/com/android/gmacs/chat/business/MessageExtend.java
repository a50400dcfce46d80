package com.android.gmacs.chat.business;

import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;

/**
 * A chat-list item: the message and its time label, worked out once from the item before it.
 */
public class MessageExtend extends MessageWrapper {
    public String formatTime;

    public MessageExtend(Message message) {
        super(message);
    }
}
