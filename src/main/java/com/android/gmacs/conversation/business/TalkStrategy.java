/*
 * Holds the helpers and settings used when building conversation rows: the factory that wraps each
 * talk in a TalkExtend, the talk-type lists, and functions that build a group's display name and
 * avatar list from its members. The member limits come from CountToComposeGroupName (12) and
 * CountToComposeGroupAvatar (4).
 */
package com.android.gmacs.conversation.business;

import android.text.TextUtils;

import com.android.gmacs.utils.ImageUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.talk.vm.ITalkExtendStrategy;

import java.util.ArrayList;
import java.util.List;

public class TalkStrategy {
    public static final int CountToComposeGroupName = 12, CountToComposeGroupAvatar = 4;

    /**
     * Creates a TalkExtend bound to the given client index; the talk argument is not used here.
     */
    public static ITalkExtendStrategy sTalkExtendStrategy = new ITalkExtendStrategy() {
        @Override
        public TalkExtend extendTalkModel(int clientIndex, Talk talk) {
            return new TalkExtend(clientIndex);
        }
    };

    /**
     * Talk types that are handled
     */
    public static int[] sTalkMsgTypeList = new int[] {
            Gmacs.TalkType.TALKTYPE_SYSTEM.getValue(),
            Gmacs.TalkType.TALKTYPE_NORMAL.getValue(),
            Gmacs.TalkType.TALKTYPE_OFFICIAL.getValue(),
            Gmacs.TalkType.TALKTYPE_POSTINGS.getValue(),
            Gmacs.TalkType.TALKTYPE_GROUP.getValue()
    };

    /**
     * A one-entry list holding only the user-request talk type, kept apart from sTalkMsgTypeList.
     */
    public static int[] sTalkUserRequest = new int[] {
            Gmacs.TalkType.TALKTYPE_USER_REQUEST.getValue()
    };

    /**
     * Walks members in order, skips those with authority 4, and collects up to memberCount avatar
     * URLs resized to pixelSize in both dimensions. With authorities 1, 4, 1, 1, 1 and memberCount
     * 4, members 0, 2, 3 and 4 are taken. Returns null when there are no members or every member
     * is skipped.
     */
    public static String[] composeGroupAvatarWithGroupMember(Group group, int memberCount, int pixelSize) {
        if (group != null) {
            ArrayList<GroupMember> members = group.getMembers();
            if (members != null && !members.isEmpty()) {
                int count = 0;
                ArrayList<String> avatars = new ArrayList<>(memberCount);
                for (int i = 0; i < members.size() && count < memberCount; i++) {
                    GroupMember groupMember = group.getMembers().get(i);
                    if (groupMember.getAuthority() == 4) {
                        continue;
                    }
                    avatars.add(ImageUtil.makeUpUrl(members.get(i).getAvatar(), pixelSize, pixelSize));
                    ++count;
                }

                if (!avatars.isEmpty()) {
                    String[] res = new String[avatars.size()];
                    for (int i = 0; i < res.length; ++i) {
                        res[i] = avatars.get(i);
                    }
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * The first member's name always leads without the authority check. Later members with
     * authority 4 are skipped, and the rest are joined with an ideographic comma. count also rises
     * for members with empty names, so nameCount 12 allows at most 11 members after the first.
     * Returns an empty string when there are no members.
     */
    public static String composeGroupNameWithGroupMember(Group group, int nameCount) {
        if (group != null) {
            List<GroupMember> groupMembers = group.getMembers();
            if (groupMembers != null && !groupMembers.isEmpty()) {
                StringBuilder groupName = new StringBuilder();
                groupName.append(group.getMembers().get(0).getNameToShow());
                if (group.getMembers().size() > 1) {
                    String add;
                    for (int i = 1, count = 1; i < group.getMembers().size() && count < nameCount; i++) {
                        if (group.getMembers().get(i).getAuthority() == 4) {
                            continue;
                        }
                        add = group.getMembers().get(i).getNameToShow();
                        if (!TextUtils.isEmpty(add)) {
                            groupName.append("、").append(add);
                        }
                        count++;
                    }
                }
                return groupName.toString();
            }
        }
        return "";
    }
}
