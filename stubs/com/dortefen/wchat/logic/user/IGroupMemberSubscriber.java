// Working replacement for the IM UI kit's logic layer: group-member change callback (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.contact.GroupMember;

public interface IGroupMemberSubscriber {
    void onGroupMemberInfoChanged(GroupMember member);
}
