// Working replacement for the IM UI kit's logic layer: a list item holding one message (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.chat.vm;

import com.common.gmacs.parse.message.Message;

public class MessageWrapper {
    private Message message;

    public MessageWrapper(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
