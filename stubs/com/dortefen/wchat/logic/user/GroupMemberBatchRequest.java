// Working replacement for the IM UI kit's logic layer: a batch of group-member lookups (com.dortefen.wchat.logic, not served).
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupMemberBatchRequest {
    private final List<GroupMemberRequestBean> beans = new ArrayList<>();
    private boolean cancelled;

    public abstract void onFillUpGroupMemberFromLocal();

    public void add(GroupMemberRequestBean bean) {
        beans.add(bean);
    }

    public int size() {
        return beans.size();
    }

    /** Hands each subscriber the members it asked for, then reports the batch done. */
    public void start() {
        for (GroupMemberRequestBean b : beans) {
            for (Pair p : b.members) {
                if (cancelled) return;
                GroupMember m = b.group.getMember(p.userId, p.userSource);
                if (m != null) b.subscriber.onGroupMemberInfoChanged(m);
            }
        }
        if (!cancelled) onFillUpGroupMemberFromLocal();
    }

    public void cancel() {
        cancelled = true;
    }
}
