package com.android.gmacs.logic;

import com.common.gmacs.parse.contact.GroupMember;

/**
 * Finds a member of the group being shown.
 */
public interface IGroupMemberDelegate {
    GroupMember getGroupMember(String id, int source);
}
