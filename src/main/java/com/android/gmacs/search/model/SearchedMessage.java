/*
 * Wraps one matching message as a search row whose detail is the message's plain text. In group
 * talks the title, avatar and highlight prefix come from the sender's entry in the member cache,
 * each filled lazily and kept once found. When the sender name is to be shown, or filling is
 * forced, the sender is reported for fetching, and the member update then overwrites title, avatar
 * and prefix and drops the highlight cache.
 */
package com.android.gmacs.search.model;

import android.text.TextUtils;

import com.android.gmacs.chat.business.MessageStrategy;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.HashSet;

public class SearchedMessage extends SearchBean {
    private String prefix;

    private Message message;

    private String formattedTime;
    /**
     * When set, the sender is requested for fetching even if its name is not shown in the prefix.
     */
    private boolean forceFillGroupMember = false;

    public SearchedMessage(Message message) {
        this.message = message;
        this.detail = message.getMsgContent().getPlainText();
    }

    public void setTitle(String title) {
        super.title = title;
    }

    /**
     * 群消息且标题为空时，取发送者在群内的显示名并缓存
     */
    @Override
    public String getTitle() {
        String name = super.getTitle();
        // Only group messages fall back to the member cache; in other talks an empty title is
        // returned unchanged.
        if (TextUtils.isEmpty(name) && isGroup()) {
            //这句getGroupMember的意思是receiver是群；sender是群成员，其实有点不直观
            GroupMember gm = UserInfoCacheLogic.getInstance().getGroupMember(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
            if (gm != null) {
                name = gm.getNameToShow();
                super.title = name;
            }
        }
        return name;
    }

    @Override
    public String getAvatarUrl() {
        String avatarUrl = super.getAvatarUrl();
        if (TextUtils.isEmpty(avatarUrl) && isGroup()) {
            GroupMember gm = UserInfoCacheLogic.getInstance().getGroupMember(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
            if (gm != null) {
                avatarUrl = gm.getAvatar();
                super.avatarUrl = avatarUrl;
            }
        }
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        super.avatarUrl = avatarUrl;
    }

    @Override
    String getHighLightPrefix() {
        // Computed once; if the sender is not yet cached or has no name, prefix stays null, the
        // text gets the full width, and the lookup repeats on the next call.
        if (prefix == null && MessageStrategy.isShowSenderName(message)) {
            String name = null;
            GroupMember gm = UserInfoCacheLogic.getInstance().getGroupMember(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
            if (gm != null) {
                name = gm.getNameToShow();
            }
            if (!TextUtils.isEmpty(name)) {
                prefix = name + "：";
            }
        }
        return prefix;
    }

    public void setForceFillGroupMember(boolean force) {
        forceFillGroupMember = force;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    @Override
    public boolean isGroup() {
        return TalkType.isGroupTalk(message);
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        // Returns a set holding only the sender, or null when no sender data is needed.
        if (!MessageStrategy.isShowSenderName(message) && !forceFillGroupMember)
            return null;
        HashSet<Pair> set = new HashSet<>(1);
        Pair pair = new Pair(message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
        set.add(pair);
        return set;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
        //重置title信息
        if (MessageStrategy.isShowSenderName(message)) {
            prefix = groupMember.getNameToShow() + "：";
        }
        // Title and avatar are replaced from the member passed in, not read back from the cache.
        title = groupMember.getNameToShow();
        avatarUrl = groupMember.getAvatar();
        // prefix也是可能变的
        super.highLightCache = null;
        if (observer != null) {
            observer.onSearchBeanChanged(this);
        }
    }

}
