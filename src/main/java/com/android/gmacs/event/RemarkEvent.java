/*
 * Reports a Remark for one user on a given WChatClient. The user is identified by the pair userId
 * and userSource, the same pair the forward adapter compares to tell senders apart. All four
 * values are set in the constructor.
 */
package com.android.gmacs.event;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Remark;

public class RemarkEvent {
    private String userId;
    private int userSource;
    private Remark remark;
    private WChatClient client;

    public RemarkEvent(WChatClient client,String userId, int userSource, Remark remark) {
        this.userId = userId;
        this.userSource = userSource;
        this.remark = remark;
        this.client = client;
    }

    public int getUserSource() {
        return userSource;
    }

    public String getUserId() {
        return userId;
    }

    public Remark getRemark() {
        return remark;
    }

    public WChatClient getClient() {
        return client;
    }
}
