/*
 * Wraps a group hit as a search row whose avatar list is composed from the group's cached members.
 * When the group has no avatar of its own it asks for up to its first 4 members to be fetched, and
 * each member update clears the composed avatars and notifies the observer so they are rebuilt
 * from the refreshed cache on the next read.
 */
package com.android.gmacs.search.model;

import android.text.TextUtils;

import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.HashSet;
import java.util.List;

public class SearchedGroup extends SearchBean {
    private Group group;

    public SearchedGroup(Group group, String title, String detail) {
        this.group = group;
        avatarUrl = group.avatar;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String[] getAvatarUrls() {
        // Built lazily; if the group is not yet in the cache the result stays null and the next
        // call tries again.
        if (avatarUrls == null) {
            Group groupCached = UserInfoCacheLogic.getInstance().getGroup(group.getId(), group.getSource());
            if (groupCached != null) {
                avatarUrls = TalkStrategy.composeGroupAvatarWithGroupMember(groupCached, 4, NetworkImageView.IMG_RESIZE);
            }
        }
        return avatarUrls;
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        // A group with its own avatar needs no member avatars, so nothing is fetched.
        if (!TextUtils.isEmpty(group.avatar))
            return null;

        List<GroupMember> members = group.getMembers();
        if (members != null) {
            HashSet<Pair> pairs = new HashSet<Pair>(4);
            for (int i = 0; i < members.size() && i < 4; ++i) {
                GroupMember m = members.get(i);
                pairs.add(new Pair(m.getId(), m.getSource()));
            }
            if (!pairs.isEmpty()) {
                return pairs;
            }
        }
        return null;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
        //说明缓存已经变了，所以直接重置头像
        avatarUrls = null;
        if (observer != null) {
            observer.onSearchBeanChanged(this);
        }
    }

    @Override
    public boolean isGroup() {
        return true;
    }

}
