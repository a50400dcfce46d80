// Working replacement for the IM SDK's stored message (com.common.gmacs, not served): ids, both parties, status and content.
package com.common.gmacs.parse.message;

import com.common.gmacs.core.Gmacs;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgCodec;
import com.common.gmacs.parse.contact.ShopParams;

import org.json.JSONObject;

public class Message {
    public static final int SEND_STATUS_SENDING = 1, SEND_STATUS_FAILED = 2, SEND_STATUS_SUCCESS = 3;

    public static class MessageUserInfo {
        public String mUserId;
        public int mUserSource;
        public String mDeviceId;

        public MessageUserInfo() {
        }

        public MessageUserInfo(String userId, int userSource) {
            mUserId = userId;
            mUserSource = userSource;
        }
    }

    public static class AtInfo {
        public String userId;
        public int userSource, startPosition, endPosition;
    }

    public long mMsgId, mLocalId, mMsgUpdateTime, mLinkMsgId;
    public boolean isSentBySelf;
    public AtInfo[] atInfoArray;
    public MessageUserInfo mSenderInfo, mReceiverInfo;
    public int mTalkType;
    private int sendStatus = SEND_STATUS_SUCCESS, readStatus, playStatus;
    private String refer;
    private ShopParams shopParams;
    private IMMessage msgContent;

    public static IMMessage parseMsgContent(String json) {
        try {
            return MsgCodec.decodeMessage(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public IMMessage getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(IMMessage content) {
        msgContent = content;
        if (content != null) content.message = this;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setMsgSendStatus(int status) {
        sendStatus = status;
    }

    public boolean isMsgSendSuccess() {
        return sendStatus == SEND_STATUS_SUCCESS;
    }

    public boolean isMsgSendFailed() {
        return sendStatus == SEND_STATUS_FAILED;
    }

    public boolean isMsgSending() {
        return sendStatus == SEND_STATUS_SENDING;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getMsgPlayStatus() {
        return playStatus;
    }

    public void setMsgPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public ShopParams getTalkShopParams() {
        return shopParams;
    }

    public void setTalkShopParams(ShopParams shopParams) {
        this.shopParams = shopParams;
    }

    /** The other party of the talk the message belongs to: the receiver when sent by self or sent to a group. */
    public MessageUserInfo getTalkOtherUserInfo() {
        return isSentBySelf || mTalkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue() ? mReceiverInfo : mSenderInfo;
    }

    /** A copy with its own content, as the server hands one message to another party. */
    public Message copy() {
        Message m = new Message();
        m.mMsgId = mMsgId;
        m.mMsgUpdateTime = mMsgUpdateTime;
        m.mLinkMsgId = mLinkMsgId;
        m.isSentBySelf = isSentBySelf;
        m.atInfoArray = atInfoArray;
        m.mSenderInfo = mSenderInfo;
        m.mReceiverInfo = mReceiverInfo;
        m.mTalkType = mTalkType;
        m.sendStatus = sendStatus;
        m.refer = refer;
        m.shopParams = shopParams;
        m.setMsgContent(msgContent == null ? null : msgContent.copy());
        return m;
    }
}
