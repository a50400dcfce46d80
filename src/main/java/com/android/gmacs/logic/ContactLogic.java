package com.android.gmacs.logic;

import com.android.gmacs.event.GetUserInfoEvent;
import com.android.gmacs.event.JoinGroupEvent;
import com.common.gmacs.core.WChatClient;

import org.greenrobot.eventbus.EventBus;

/**
 * User lookups and joining groups for the screens, answered as events on the EventBus.
 */
public class ContactLogic {
    private final WChatClient client;

    public ContactLogic(WChatClient client) {
        this.client = client;
    }

    public void getLatestUserInfo(String id, int source) {
        client.getContactsManager().getUserInfoAsync(id, source,
                (errorCode, errorMessage, userInfo) -> EventBus.getDefault().post(new GetUserInfoEvent(client, userInfo)));
    }

    /** Joins the group of a scanned QR code. */
    public void applyJoinGroup(String groupId, int groupSource, String qrCodeId) {
        client.getGroupManager().joinGroup(groupId, groupSource,
                (errorCode, errorMessage) -> EventBus.getDefault().post(new JoinGroupEvent(client, errorCode, errorMessage, qrCodeId, null)));
    }

    /** Accepts an invitation into the group. */
    public void acceptJoinGroup(String groupId, int groupSource, String inviteId) {
        client.getGroupManager().joinGroup(groupId, groupSource,
                (errorCode, errorMessage) -> EventBus.getDefault().post(new JoinGroupEvent(client, errorCode, errorMessage, null, inviteId)));
    }
}
