// Working replacement for the IM SDK's group (com.common.gmacs, not served): its members and counts.
package com.common.gmacs.parse.contact;

import java.util.ArrayList;

public class Group extends UserInfo {
    public GroupMember selfInfo;
    private final ArrayList<GroupMember> members = new ArrayList<>();
    private int authType, inviteCnt, maxCount = 500;

    public Group() {
    }

    public Group(String id, int source, String name, String avatar) {
        this.id = id;
        this.source = source;
        this.name = name;
        this.avatar = avatar;
    }

    public ArrayList<GroupMember> getMembers() {
        return members;
    }

    public GroupMember getMember(String id, int source) {
        for (GroupMember m : members) {
            if (m.getSource() == source && m.getId().equals(id)) return m;
        }
        return null;
    }

    public int getCurrentCount() {
        return members.size();
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getAuthType() {
        return authType;
    }

    public int getInviteCnt() {
        return inviteCnt;
    }
}
