package com.android.gmacs.bean;

import com.common.gmacs.parse.message.Message;

/**
 * A selected message of a multi-select, with its sender's name. Equal by the message's local id,
 * and ordered by it, which is the order of the talk.
 */
public class BatchForwardMsgModel implements Comparable<BatchForwardMsgModel> {
    private final Message message;
    private String senderName;

    public BatchForwardMsgModel(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public int compareTo(BatchForwardMsgModel o) {
        return Long.compare(message.mLocalId, o.message.mLocalId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BatchForwardMsgModel && ((BatchForwardMsgModel) o).message.mLocalId == message.mLocalId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(message.mLocalId);
    }
}
