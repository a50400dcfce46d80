// Working replacement for the IM SDK's sender/receiver pair (com.common.gmacs, not served).
package com.common.gmacs.parse.pair;

import com.common.gmacs.parse.message.Message;

public class MessagePair {
    public Message.MessageUserInfo sender, receiver;

    public MessagePair() {
    }

    public MessagePair(Message.MessageUserInfo sender, Message.MessageUserInfo receiver) {
        this.sender = sender;
        this.receiver = receiver;
    }

    public MessagePair(String senderId, int senderSource, String receiverId, int receiverSource) {
        this(new Message.MessageUserInfo(senderId, senderSource), new Message.MessageUserInfo(receiverId, receiverSource));
    }
}
