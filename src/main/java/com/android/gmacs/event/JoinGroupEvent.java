/*
 * Reports the result of a join-group attempt for a WChatClient: an int error code and a message,
 * plus the QR code id and invite id that identified the request. All five values are set in the
 * constructor and read only through getters.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;

public class JoinGroupEvent {
    private int errorCode;
    private String errorMessage;
    private String qrCodeId;
    private String inviteId;  // 邀请码

    private WChatClient client;

    public JoinGroupEvent(WChatClient client, int errorCode, String errorMessage, String qrCodeId, String inviteId) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.qrCodeId = qrCodeId;
        this.inviteId = inviteId;
        this.client = client;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public String getInviteId() {
        return inviteId;
    }

    public WChatClient getClient() {
        return client;
    }
}
