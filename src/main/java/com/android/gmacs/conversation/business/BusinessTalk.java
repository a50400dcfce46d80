/*
 * A simple talk entry with text content, an id, an unread count and a pinned flag. Its sort
 * timestamp is the creation time captured in the constructor, and both unread getters return the
 * same field.
 */
package com.android.gmacs.conversation.business;

import com.dortefen.wchat.logic.talk.vm.ITalk;

public class BusinessTalk implements ITalk {

    public String content;
    public long timeStamp;
    public int id;
    public int unReadCount;
    public boolean stickPost;

    @Override
    public long getSortableTimeStamp() {
        return timeStamp;
    }

    @Override
    public boolean isStickPost() {
        return stickPost;
    }

    public BusinessTalk(String contentStr, boolean isStickPost) {
        content = contentStr;
        stickPost = isStickPost;
        timeStamp = System.currentTimeMillis();
    }

    @Override
    public int getUnreadCount() {
        return unReadCount;
    }
    @Override
    public int getRealUnreadCount() {
        return unReadCount;
    }

    /**
     * Equality rests only on id, matching hashCode, so two entries with the same id are equal
     * whatever their content, time or flag.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BusinessTalk)) {
            return false;
        }

        BusinessTalk that = (BusinessTalk) o;

        if (id != that.id) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
