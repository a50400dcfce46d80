// Working replacement for the IM SDK's collected (favourite) item (com.common.gmacs, not served).
package com.common.gmacs.parse.message;

import com.common.gmacs.core.Gmacs;
import com.common.gmacs.msg.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class Collection {
    String collectId, otherName;
    long collectTime;
    Gmacs.CollectionType type;
    final List<Msg> msgList = new ArrayList<>();
    final ArrayList<String> collectedMsgListJsonStr = new ArrayList<>();
    final ArrayList<String> forwardMsgListJsonStr = new ArrayList<>();

    public Collection(String collectId, String otherName, long collectTime, Gmacs.CollectionType type) {
        this.collectId = collectId;
        this.otherName = otherName;
        this.collectTime = collectTime;
        this.type = type;
    }

    public static class Msg {
        IMMessage msgContent;
        String senderName, avatar, tel, wechat;
        boolean contactCardUpdate;

        public Msg(IMMessage msgContent, String senderName, String avatar) {
            this.msgContent = msgContent;
            this.senderName = senderName;
            this.avatar = avatar;
        }

        public IMMessage getMsgContent() {
            return msgContent;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isContactCardUpdate() {
            return contactCardUpdate;
        }

        public String getTel() {
            return tel;
        }

        public String getWechat() {
            return wechat;
        }
    }

    public List<Msg> getMsgList() {
        return msgList;
    }

    public Gmacs.CollectionType getType() {
        return type;
    }

    public String getCollectId() {
        return collectId;
    }

    public String getOtherName() {
        return otherName;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public ArrayList<String> getCollectedMsgListJsonStr() {
        return collectedMsgListJsonStr;
    }

    public ArrayList<String> getForwardMsgListJsonStr() {
        return forwardMsgListJsonStr;
    }
}
