/*
 * Wraps a group found through one of its members, shown with a fixed prefix before the highlighted
 * detail. The title is the group's display name or, when that is empty, a name composed from up to
 * 12 cached members, and the avatar list is composed from up to 4. Which members to fetch depends
 * on what is missing, and each member update clears the composed values and notifies the observer.
 */
package com.android.gmacs.search.model;

import android.text.TextUtils;

import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.search.SearchedGroupMember;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.HashSet;
import java.util.List;

public class SearchedMember extends SearchBean {
    private SearchedGroupMember searchedGroupMember;
    private String realGroupName;

    public SearchedMember(SearchedGroupMember searchedGroupMember, String detail) {
        // A null argument leaves every field unset.
        if (searchedGroupMember == null)
            return;
        this.searchedGroupMember = searchedGroupMember;
        this.detail = detail;
        avatarUrl = searchedGroupMember.group.avatar;
        realGroupName = searchedGroupMember.group.getNameToShow();
    }

    @Override
    public String getTitle() {
        // The title is cached once found; while the group is missing from the cache it stays null
        // and is looked up again on the next call.
        if (title == null) {
            if (TextUtils.isEmpty(realGroupName)) {
                Group groupNow = UserInfoCacheLogic.getInstance().getGroup(searchedGroupMember.group.getId(), searchedGroupMember.group.getSource());
                if (groupNow != null) {
                    title = TalkStrategy.composeGroupNameWithGroupMember(groupNow, 12);
                }
            } else {
                title = realGroupName;
            }
        }
        return title;
    }

    @Override
    public String[] getAvatarUrls() {
        if (avatarUrls == null) {
            Group groupCached = UserInfoCacheLogic.getInstance().getGroup(searchedGroupMember.group.getId(), searchedGroupMember.group.getSource());
            if (groupCached != null) {
                avatarUrls = TalkStrategy.composeGroupAvatarWithGroupMember(groupCached, 4, NetworkImageView.IMG_RESIZE);
            }
        }
        return avatarUrls;
    }

    /**
     * 群名为空时采集前12个群成员用于拼凑群名，否则群头像为空时采集前4个群成员用于拼凑头像
     */
    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        if (searchedGroupMember == null || searchedGroupMember.group == null)
            return null;
        int collectNum = 0;
        // A missing name takes priority: an empty name with an empty avatar still collects 12
        // members, enough for both; a name with an empty avatar collects 4; with both present
        // collectNum stays 0 and null is returned.
        if (TextUtils.isEmpty(realGroupName)) {
            collectNum = 12;
        } else if (TextUtils.isEmpty(avatarUrl)) {
            collectNum = 4;
        }

        if (collectNum > 0) {
            List<GroupMember> members = searchedGroupMember.group.getMembers();
            if (members != null) {
                HashSet<Pair> pairs = new HashSet<>();
                for (int i = 0; i < members.size() && i < collectNum; ++i) {
                    GroupMember m = members.get(i);
                    pairs.add(new Pair(m.getId(), m.getSource()));
                }
                if (!pairs.isEmpty()) {
                    return pairs;
                }
            }
        }
        return null;
    }

    public SearchedGroupMember getSearchedGroupMember() {
        return searchedGroupMember;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
        //说明缓存已经变了，所以直接重置头像
        avatarUrls = null;
        // A title taken from the group's own name does not depend on members, so only a composed
        // title is dropped.
        if (TextUtils.isEmpty(realGroupName))
            title = null;
        if (observer != null) {
            observer.onSearchBeanChanged(this);
        }
    }

    @Override
    String getHighLightPrefix() {
        return "包含：";
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}
