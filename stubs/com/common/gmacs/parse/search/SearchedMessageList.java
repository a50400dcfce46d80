// Working replacement for the IM SDK's messages of one talk found by a search (com.common.gmacs, not served).
package com.common.gmacs.parse.search;

import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;

public class SearchedMessageList {
    final Talk talk;
    final long[] localIds;
    final Message message;

    public SearchedMessageList(Talk talk, long[] localIds, Message message) {
        this.talk = talk;
        this.localIds = localIds;
        this.message = message;
    }

    public long[] getMessageLocalIds() {
        return localIds;
    }

    public Message getMessage() {
        return message;
    }

    public Talk getTalk() {
        return talk;
    }
}
