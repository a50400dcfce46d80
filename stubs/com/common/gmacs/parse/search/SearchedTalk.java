// Working replacement for the IM SDK's talk with its messages of given show types (com.common.gmacs, not served).
package com.common.gmacs.parse.search;

import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;

import java.util.ArrayList;

public class SearchedTalk {
    final Talk talk;
    final ArrayList<Message> messages;
    final int count;

    public SearchedTalk(Talk talk, ArrayList<Message> messages, int count) {
        this.talk = talk;
        this.messages = messages;
        this.count = count;
    }

    public Talk getTalk() {
        return talk;
    }

    public ArrayList<Message> getMessageList() {
        return messages;
    }

    public int getMsgCount() {
        return count;
    }
}
