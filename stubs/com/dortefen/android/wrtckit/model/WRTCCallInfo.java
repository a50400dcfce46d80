// Plain stand-in for the call kit's state of one call (com.dortefen.android.wrtckit; only one file of the kit is in the tree, and no call device runs here).
package com.dortefen.android.wrtckit.model;

public class WRTCCallInfo {
    /** 0 audio, 1 video. */
    int callType;
    String senderId, receiverId, shopId, roomId, extend, endDesc, cmdId;
    int senderSource, receiverSource, shopSource, duration, statusCode;
    boolean initiator;
    long createTime = System.currentTimeMillis(), connectTime;

    public WRTCCallInfo(boolean initiator, int callType, String senderId, int senderSource, String receiverId, int receiverSource,
                        String shopId, int shopSource, String roomId, String extend) {
        this.initiator = initiator;
        this.callType = callType;
        this.senderId = senderId;
        this.senderSource = senderSource;
        this.receiverId = receiverId;
        this.receiverSource = receiverSource;
        this.shopId = shopId;
        this.shopSource = shopSource;
        this.roomId = roomId;
        this.extend = extend;
        cmdId = String.valueOf(createTime);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** The call ends with a state (0 cancelled, 1 finished, 2 refused or failed) and its description. */
    public void end(int statusCode, String endDesc) {
        this.statusCode = statusCode;
        this.endDesc = endDesc;
        duration = statusCode == 1 ? (int) ((System.currentTimeMillis() - createTime) / 1000) : 0;
    }

    public boolean isInitiator() {
        return initiator;
    }

    public boolean isMix() {
        return false;
    }

    public int getCallType() {
        return callType;
    }

    public int getCurrentCallType() {
        return callType;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getSenderSource() {
        return senderSource;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public int getReceiverSource() {
        return receiverSource;
    }

    public String getShopId() {
        return shopId;
    }

    public int getShopSource() {
        return shopSource;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getExtend() {
        return extend;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndDesc() {
        return endDesc;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatusOrErrorCode() {
        return statusCode;
    }

    public String getCmdId() {
        return cmdId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
