// Working replacement for the IM SDK's friend request content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMReqFriendMsg extends IMMessage {
    public String mText;

    @Override
    public String getShowType() {
        return "req_friend";
    }

    @Override
    public String getPlainText() {
        return mText == null ? "" : mText;
    }
}
