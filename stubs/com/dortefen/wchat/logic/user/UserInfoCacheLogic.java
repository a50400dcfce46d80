// Working replacement for the IM UI kit's logic layer: user, group and member info of a client, read from the in-process server (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.user;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.pair.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UserInfoCacheLogic {
    private static final HashMap<WChatClient, UserInfoCacheLogic> sLogics = new HashMap<>();

    public interface FillUpGroupMemberCallback {
        void onFillUpGroupMemberFromLocal();

        void onFillUpGroupMemberFromNetwork();
    }

    private final WChatClient client;

    private UserInfoCacheLogic(WChatClient client) {
        this.client = client;
    }

    public static UserInfoCacheLogic getInstance() {
        return getUserInfoCacheLogic(WChatClient.at(0));
    }

    public static synchronized UserInfoCacheLogic getUserInfoCacheLogic(WChatClient client) {
        UserInfoCacheLogic l = sLogics.get(client);
        if (l == null) sLogics.put(client, l = new UserInfoCacheLogic(client));
        return l;
    }

    public UserInfo getContact(String id, int source) {
        return IMServer.get().find(id, source);
    }

    public Group getGroup(String id, int source) {
        UserInfo u = IMServer.get().find(id, source);
        return u instanceof Group ? (Group) u : null;
    }

    public GroupMember getGroupMember(String groupId, int groupSource, String id, int source) {
        Group g = getGroup(groupId, groupSource);
        return g == null ? null : g.getMember(id, source);
    }

    /** Tells the subscriber the current info at once; a group comes as the client's own copy, so a screen's changes stay on it. */
    public void addUserInfoSubscriber(String id, int source, IUserInfoSubscriber subscriber) {
        UserInfo u = getContact(id, source);
        if (u instanceof Group) {
            Group g = (Group) u, copy = new Group(g.getId(), g.getSource(), g.getName(), g.getAvatar());
            copy.remark = g.remark;
            for (GroupMember m : g.getMembers()) {
                GroupMember member = new GroupMember(m.getId(), m.getSource(), m.getName(), m.getAvatar(), m.getAuthority());
                member.setGroupNickName(m.getGroupNickName());
                copy.getMembers().add(member);
            }
            u = copy;
        }
        if (u != null) subscriber.onUserInfoChanged(u);
    }

    public void removeUserInfoSubscriber(String id, int source, IUserInfoSubscriber subscriber) {
    }

    public void removeGroupMemberSubscriber(String groupId, int groupSource, HashSet<Pair> members, IGroupMemberSubscriber subscriber) {
    }

    /** Fills each member's name and avatar from its user info. */
    public void fillUpGroupMember(List<GroupMember> members, FillUpGroupMemberCallback callback) {
        for (GroupMember m : members) {
            UserInfo u = getContact(m.getId(), m.getSource());
            if (u instanceof Contact && m.getName() == null) m.setContact((Contact) u);
        }
        callback.onFillUpGroupMemberFromLocal();
    }
}
