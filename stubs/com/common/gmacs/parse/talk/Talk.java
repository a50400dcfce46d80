// Working replacement for the IM SDK's talk (one conversation) (com.common.gmacs, not served).
package com.common.gmacs.parse.talk;

import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;

public class Talk {
    public long mTalkUpdateTime, mTalkSortTime;
    public UserInfo mTalkOtherUserInfo;
    public String mTalkOtherUserId;
    public int mTalkOtherUserSource;
    public String mDraftBoxMsg;
    public boolean mHasAtMsg;
    public long mNoReadMsgCount;
    public long otherShowedLastMsgId = -1;
    public int mTalkType;
    public ShopParams mShopParams;
    public boolean stickPost;
    private Message lastMessage;

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getOtherAvatar() {
        return mTalkOtherUserInfo == null ? "" : mTalkOtherUserInfo.getAvatar();
    }

    public boolean isStickPost() {
        return stickPost;
    }
}
