/*
 * Wraps a talk that has matching messages as a search row. With a single hit message it delegates
 * the highlighted line to a nested SearchedMessage, otherwise it shows a count of hits as plain
 * text. Title and avatar come from the other side of the talk; for unnamed groups the title and
 * avatar list are composed from the member cache of the client picked by clientIndex. Member
 * collection and updates work as for group hits: a missing name asks for 12 members, a missing
 * avatar for 4, and updates clear what was composed.
 */
package com.android.gmacs.search.model;

import android.graphics.Paint;
import android.text.TextUtils;

import com.android.gmacs.R;
import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.search.SearchedMessageList;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.HashSet;
import java.util.List;

/**
 * A talk hit in the history search, with the local ids of its matching messages.
 */
public class SearchedSession extends SearchBean {
    private SearchedMessageList searchedTalk;
    /**
     * Local ids of the matching messages; its length is the count shown when no single message is
     * attached.
     */
    private long[] messageLocalIds;
    private SearchedMessage searchedSingleMessage;
    private String realTalkName;
    /**
     * Index passed to WChatClient.at to pick whose user cache is read; 0 when the single-argument
     * constructor is used.
     */
    private int clientIndex = 0;

    public SearchedSession(SearchedMessageList searchedTalk) {
        this.searchedTalk = searchedTalk;
        this.messageLocalIds = searchedTalk.getMessageLocalIds();
        // A single message takes priority; e.g. with no message and 3 ids the detail becomes the
        // count string formatted with 3, and with neither the detail stays null.
        if (searchedTalk.getMessage() != null) {
            this.searchedSingleMessage = new SearchedMessage(searchedTalk.getMessage());
            this.detail = searchedSingleMessage.getDetail();
        } else if(this.messageLocalIds!= null && this.messageLocalIds.length > 0){
            this.detail = UIKitEnvi.appContext.getString(R.string.wchat_search_history_count, String.valueOf(this.messageLocalIds.length));
        }
        Talk talk = searchedTalk.getTalk();
        if (talk != null && talk.mTalkOtherUserInfo != null) {
            avatarUrl = talk.mTalkOtherUserInfo.getAvatar();
            realTalkName = talk.mTalkOtherUserInfo.getNameToShow();
        }
    }

    /**
     * Same setup as the other constructor, but for the client at the given index.
     */
    public SearchedSession(int index, SearchedMessageList searchedTalk) {
        this.clientIndex = index;
        this.searchedTalk = searchedTalk;
        this.messageLocalIds = searchedTalk.getMessageLocalIds();
        if (searchedTalk.getMessage() != null) {
            this.searchedSingleMessage = new SearchedMessage(searchedTalk.getMessage());
            this.detail = searchedSingleMessage.getDetail();
        } else if(this.messageLocalIds!= null && this.messageLocalIds.length > 0){
            this.detail = UIKitEnvi.appContext.getString(R.string.wchat_search_history_count, String.valueOf(this.messageLocalIds.length));
        }
        Talk talk = searchedTalk.getTalk();
        if (talk != null && talk.mTalkOtherUserInfo != null) {
            avatarUrl = talk.mTalkOtherUserInfo.getAvatar();
            realTalkName = talk.mTalkOtherUserInfo.getNameToShow();
        }
    }

    @Override
    public CharSequence getHighLightCache(String keyword, Paint paint, int maxWidth, int srcColor) {
        // 单条消息命中时交给消息高亮处理，否则只显示命中条数提示
        if (searchedSingleMessage != null) {
            return searchedSingleMessage.getHighLightCache(keyword, paint, maxWidth, srcColor);
        } else {
            // The count text is returned without highlighting, so keyword, paint and width are
            // ignored here, and null comes back when there is no detail.
            return detail;
        }
    }

    @Override
    public String getTitle() {
        if (title == null) {
            if (!TextUtils.isEmpty(realTalkName)) {
                title = realTalkName;
            } else {
                Talk talk = searchedTalk.getTalk();
                // Only group talks can compose a name; for other talks with no name the title
                // stays null and is recomputed on every call.
                if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
                    Group groupNow = UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(this.clientIndex)).getGroup(talk.mTalkOtherUserInfo.getId(), talk.mTalkOtherUserInfo.getSource());
                    if (groupNow != null) {
                        title = TalkStrategy.composeGroupNameWithGroupMember(groupNow, 12);
                    }
                }
            }
        }
        return title;
    }

    @Override
    public String[] getAvatarUrls() {
        if (avatarUrls == null) {
            Talk talk = searchedTalk.getTalk();
            if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
                // Built lazily from the cached group and kept until a member update clears it; a
                // group missing from the cache leaves null for the next call to retry.
                Group groupCached = UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(this.clientIndex)).getGroup(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                if (groupCached != null) {
                    avatarUrls = TalkStrategy.composeGroupAvatarWithGroupMember(groupCached, 4, NetworkImageView.IMG_RESIZE);
                }
            }
        }
        return avatarUrls;
    }

    @Override
    public boolean isGroup() {
        return TalkType.isGroupTalk(searchedTalk.getTalk());
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        Talk talk = searchedTalk.getTalk();
        if (talk == null || !(talk.mTalkOtherUserInfo instanceof Group))
            return null;
        Group group = (Group) talk.mTalkOtherUserInfo;
        // 如果姓名空了，需要12个用户
        int collectNum = 0;
        // An unnamed group collects up to 12 members, which also cover the 4 avatar slots; a named
        // group without avatar collects 4; with both set nothing is fetched.
        if (TextUtils.isEmpty(realTalkName))
            collectNum = 12;
        else if (TextUtils.isEmpty(avatarUrl))
            collectNum = 4;
        // 否则不需要再取
        if (collectNum > 0) {
            List<GroupMember> members = group.getMembers();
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

    public SearchedMessage getSearchedSingleMessage() {
        return searchedSingleMessage;
    }

    public long[] getMessageLocalIds() {
        return messageLocalIds;
    }

    public SearchedMessageList getSearchedTalk() {
        return searchedTalk;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
        //说明缓存已经变了，所以直接重置头像
        avatarUrls = null;
        //姓名需要自己拼凑，所以看情况更新
        if (TextUtils.isEmpty(realTalkName)) {
            // A real talk name never depends on members, so it survives updates.
            title = null;
        }
        if (observer != null) {
            observer.onSearchBeanChanged(this);
        }
    }
}
