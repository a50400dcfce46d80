/*
 * One grid row of a conversation's album. It holds the talk's user info, the talk's full message
 * list and the inclusive index range this row shows, plus a period label and a time bound. Avatar,
 * group avatars and display name are computed on the first get and cached in public fields.
 * clearCache resets the name and group avatars but not the single avatar.
 */
package com.android.gmacs.album.model;

import android.text.TextUtils;

import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;

import java.util.List;

public class WChatAlbumBean {
    public UserInfo userInfo;
    public List<Message> messageList;
    public String formattedTime;

    public int startIndex;
    public int endIndex;
    /**
     * Count of the talk's messages beyond this row. It is set only on a talk's last allowed row
     * and stays 0 otherwise.
     */
    public int more;
    public long endTimeStamp;

    public String avatar;
    public String[] avatars;
    public String name;

    public WChatAlbumBean(UserInfo userInfo, List<Message> messageList, int startIndex, int endIndex, long endTimeStamp, String formattedTime) {
        this.userInfo = userInfo;
        this.formattedTime = formattedTime;
        this.messageList = messageList;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.endTimeStamp = endTimeStamp;
    }

    public String getAvatar() {
        if (avatar == null && userInfo != null && !TextUtils.isEmpty(userInfo.avatar)) {
            avatar = ImageUtil.makeUpUrl(userInfo.avatar, NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE);
        }
        return avatar;
    }

    public String[] getAvatars() {
        if (avatars == null && userInfo instanceof Group) {
            // The group avatar set is built from up to 4 members. A null result is computed again
            // on the next call.
            avatars = TalkStrategy.composeGroupAvatarWithGroupMember((Group) userInfo, 4, NetworkImageView.IMG_RESIZE);
        }
        return avatars;
    }

    public String getName() {
        if (name == null) {
            if (userInfo instanceof Group) {
                String groupName = userInfo.getNameToShow();
                if (!TextUtils.isEmpty(groupName)) {
                    name = groupName;
                } else {
                    // When the group has no display name, a name is built from up to 12 members.
                    name = TalkStrategy.composeGroupNameWithGroupMember((Group) userInfo, 12);
                }
            } else if (userInfo != null) {
                name = userInfo.getNameToShow();
            }
        }
        return name;
    }

    /**
     * Returns the members needed to build a missing group avatar or name, and only for the row
     * starting at index 0, so each talk asks once. A missing name needs 12 members and overrides
     * the avatar's 4. With 7 members and both missing, it returns the first 7 as a subList view.
     * Otherwise it returns null.
     */
    public List<GroupMember> collectGroupMemberToFetch() {
        if (startIndex != 0) {
            return null;
        }
        if (userInfo instanceof Group) {
            int target = 0;
            if (TextUtils.isEmpty(userInfo.avatar)) {
                target = 4;
            }
            if (TextUtils.isEmpty(userInfo.getNameToShow())) {
                target = 12;
            }
            List<GroupMember> members = ((Group) userInfo).getMembers();
            if (members != null && !members.isEmpty() && target > 0) {
                return members.subList(0, target >= members.size() ? members.size() : target);
            }
        }
        return null;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * avatar stays cached; only name and avatars are rebuilt on the next get.
     */
    public void clearCache() {
        name = null;
        avatars = null;
    }
}
