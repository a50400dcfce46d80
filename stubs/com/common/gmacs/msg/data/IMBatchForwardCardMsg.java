// Working replacement for the IM SDK's merged-forward card (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.pair.MessagePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMBatchForwardCardMsg extends IMMessage {
    public String mTitle;
    public List<MsgSummary> mMsgSummaryList = new ArrayList<>();
    /** Server ids of the forwarded messages. */
    public String[] msgIds;
    /** Server id to "senderId,senderSource,receiverId,receiverSource". */
    public HashMap<String, String> msgSenderReceiverIds = new HashMap<>();

    public static class MsgSummary {
        private String msgId, senderName;
        private MessagePair bilateralUserInfo;
        private IMMessage imMessage;

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setBilateralUserInfo(MessagePair pair) {
            bilateralUserInfo = pair;
        }

        public MessagePair getBilateralUserInfo() {
            return bilateralUserInfo;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setIMMessage(IMMessage imMessage) {
            this.imMessage = imMessage;
        }

        public IMMessage getIMMessage() {
            return imMessage;
        }
    }

    @Override
    public String getShowType() {
        return "msg_batch_forward_card";
    }

    @Override
    public String getPlainText() {
        return "[聊天记录]" + (mTitle == null ? "" : mTitle);
    }
}
