// Working replacement for the IM UI kit's logic layer: members of one group wanted by one subscriber (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.pair.Pair;

import java.util.HashSet;

public class GroupMemberRequestBean {
    final Group group;
    final HashSet<Pair> members;
    final IGroupMemberSubscriber subscriber;

    public GroupMemberRequestBean(Group group, HashSet<Pair> members, IGroupMemberSubscriber subscriber) {
        this.group = group;
        this.members = members;
        this.subscriber = subscriber;
    }
}
