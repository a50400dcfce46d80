// Working replacement for the IM SDK's group manager (com.common.gmacs, not served): group owner changes and invitations on the in-process IMServer.
package com.common.gmacs.core;

import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.msg.data.IMGroupInviteNotificationMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;

public class GroupManager {
    /** Member authority of the owner. */
    public static final int AUTHORITY_OWNER = 1;
    private final WChatClient client;

    GroupManager(WChatClient client) {
        this.client = client;
    }

    public static GroupManager getInstance() {
        return WChatClient.at(0).getGroupManager();
    }

    private Group group(String id, int source) {
        UserInfo u = IMServer.get().find(id, source);
        return u instanceof Group ? (Group) u : null;
    }

    public void transferGroupAuthority(String groupId, int groupSource, String newOwnerId, int newOwnerSource, ClientManager.CallBack cb) {
        Group g = group(groupId, groupSource);
        GroupMember self = g == null ? null : g.getMember(client.getUserId(), client.getSource());
        GroupMember owner = g == null ? null : g.getMember(newOwnerId, newOwnerSource);
        if (self == null || owner == null || self.getAuthority() != AUTHORITY_OWNER) {
            cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), "无权转让");
            return;
        }
        self.setAuthority(3);
        owner.setAuthority(AUTHORITY_OWNER);
        cb.done(0, "");
    }

    /** The owner confirms an invitation (the notice with this message id): the invited users join the group. */
    public void masterConfirm(String groupId, int groupSource, String inviteId, long msgId, ClientManager.CallBack cb) {
        Group g = group(groupId, groupSource);
        GroupMember self = g == null ? null : g.getMember(client.getUserId(), client.getSource());
        IMGroupInviteNotificationMsg notice = null;
        for (Message m : IMServer.get().copies(msgId)) {
            if (m.getMsgContent() instanceof IMGroupInviteNotificationMsg && inviteId != null
                    && inviteId.equals(((IMGroupInviteNotificationMsg) m.getMsgContent()).inviteId)) {
                notice = (IMGroupInviteNotificationMsg) m.getMsgContent();
            }
        }
        if (notice == null || self == null || self.getAuthority() != AUTHORITY_OWNER) {
            cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), Gmacs.Error.ERROR_NOT_FOUND.getErrorMessage());
            return;
        }
        for (Pair p : notice.targets) {
            if (g.getMember(p.userId, p.userSource) == null) {
                UserInfo u = IMServer.get().find(p.userId, p.userSource);
                g.getMembers().add(new GroupMember(p.userId, p.userSource, u == null ? null : u.getName(), u == null ? null : u.getAvatar(), 3));
            }
        }
        cb.done(0, "");
    }

    /** The client's user becomes a member of the group. */
    public void joinGroup(String groupId, int groupSource, ClientManager.CallBack cb) {
        Group g = group(groupId, groupSource);
        if (g == null) {
            cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), Gmacs.Error.ERROR_NOT_FOUND.getErrorMessage());
            return;
        }
        if (g.getMember(client.getUserId(), client.getSource()) == null) {
            UserInfo self = IMServer.get().find(client.getUserId(), client.getSource());
            g.getMembers().add(new GroupMember(client.getUserId(), client.getSource(), self == null ? null : self.getName(), self == null ? null : self.getAvatar(), 3));
        }
        cb.done(0, "");
    }

    public void getGroupQRCodeInfo(String id, int source, String qrId, ClientManager.CallBack cb) {
        Group g = group(id, source);
        if (g == null) cb.done(Gmacs.Error.ERROR_NOT_FOUND.getErrorCode(), Gmacs.Error.ERROR_NOT_FOUND.getErrorMessage());
        else cb.done(0, "{\"id\":\"" + g.getId() + "\",\"source\":" + g.getSource() + ",\"name\":\"" + g.getNameToShow() + "\"}");
    }
}
