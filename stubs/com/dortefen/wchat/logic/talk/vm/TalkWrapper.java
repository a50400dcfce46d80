// Working replacement for the IM UI kit's logic layer: a talk-list item holding one talk (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.talk.vm;

import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;

import java.util.HashSet;

public abstract class TalkWrapper implements ITalk {
    private Talk talk;

    public Talk getTalk() {
        return talk;
    }

    public void setTalk(Talk talk) {
        this.talk = talk;
    }

    /** Group members whose info the item needs. */
    public abstract HashSet<Pair> collectGroupMemberToFetch();

    public abstract void onGroupMemberInfoChanged(GroupMember member);

    @Override
    public long getSortableTimeStamp() {
        return talk == null ? 0 : talk.mTalkSortTime;
    }

    @Override
    public boolean isStickPost() {
        return talk != null && talk.isStickPost();
    }

    /** Unread messages, none for a muted talk. */
    @Override
    public int getUnreadCount() {
        return talk == null || talk.mTalkOtherUserInfo != null && talk.mTalkOtherUserInfo.isSilent() ? 0 : (int) talk.mNoReadMsgCount;
    }

    @Override
    public int getRealUnreadCount() {
        return talk == null ? 0 : (int) talk.mNoReadMsgCount;
    }
}
