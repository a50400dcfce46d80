/*
 * Wraps a talk to give the display values for one conversation row: the preview line for the last
 * message or draft, a relative update time, the other side's name, and avatar URLs. Each getter
 * builds its value from getTalk() on first use and caches it in a field. A null result is not
 * cached and is built again on the next call. Group names, members and avatars are looked up in
 * the user-info cache of the client chosen by clientIndex. When a group member changes, the
 * message, name and group-avatar caches are cleared and an update event is posted so they are
 * rebuilt on the next read.
 */
package com.android.gmacs.conversation.business;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.android.gmacs.chat.business.MessageStrategy;
import com.android.gmacs.chat.view.card.IMGroupNotificationMsgView;
import com.android.gmacs.chat.view.card.IMTextMsgView;
import com.android.gmacs.event.UpdateTalkEvent;
import com.android.gmacs.logic.IGroupMemberDelegate;
import com.android.gmacs.utils.ImageUtil;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.msg.data.IMDefaultContactInfoMsg;
import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.msg.data.IMProvideCardContactInfoMsg;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TalkExtend extends TalkWrapper {
    /**
     * Shared by all instances and reused by formatTime, which resets the calendar time and the
     * format pattern on each call before reading them.
     */
    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat();
    private static Calendar sCalendar = Calendar.getInstance();

    private SpannableStringBuilder mLastMessageStyle;
    private String mTalkOtherName, mAvatar;
    private String mUpdateTimeStyle;
    private String[] mAvatarUrls;
    /**
     * Selects the client passed to WChatClient.at for every cache lookup and for the posted update
     * event; the no-arg constructor leaves it at 0.
     */
    private int clientIndex = 0;

    public TalkExtend() {
    }

    public TalkExtend(int clientIndex) {
        this.clientIndex = clientIndex;
    }

    /**
     * Built once by formatContent. A null result, from no talk or from no last message with no
     * draft shown, leaves the cache empty so the next call tries again.
     */
    public SpannableStringBuilder getLastMessageStyle() {
        if (mLastMessageStyle == null) {
            Talk talk = getTalk();
            mLastMessageStyle = formatContent(talk);
        }
        return mLastMessageStyle;
    }

    /**
     * onGroupMemberInfoChanged does not reset this cache, so the label keeps the day it was first
     * computed against.
     */
    public String getUpdateTimeStyle() {
        if (mUpdateTimeStyle == null) {
            Talk talk = getTalk();
            if (talk != null) {
                mUpdateTimeStyle = formatTime(talk.mTalkUpdateTime);
            }
        }
        return mUpdateTimeStyle;
    }

    public String getTalkOtherName() {
        if (mTalkOtherName == null) {
            Talk talk = getTalk();
            mTalkOtherName = generateTalkName(talk);
        }
        return mTalkOtherName;
    }

    /**
     * Uses the other side's display name and adds the session extra in parentheses when present,
     * so name N with extra E gives N(E). Only when that yields nothing and the talk is a group
     * does it use the cached group and join up to CountToComposeGroupName member names.
     */
    private String generateTalkName(Talk talk) {
        String name = null;
        if (talk != null) {
            if (talk.mTalkOtherUserInfo != null) {
                name = talk.mTalkOtherUserInfo.getNameToShow();
                String extend = talk.mTalkOtherUserInfo.sessionAttribute.getExtra();
                if (!TextUtils.isEmpty(extend)) {
                    name += '(' + extend + ')';
                }
            }
            if (TextUtils.isEmpty(name) && talk.mTalkOtherUserInfo instanceof Group) {
                Group group = UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex)).getGroup(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                if (group != null) {
                    name = TalkStrategy.composeGroupNameWithGroupMember(group, TalkStrategy.CountToComposeGroupName);
                }
            }
        }
        return name;
    }

    /**
     * Only group talks produce URLs; for other talks this stays null and is recomputed on every
     * call.
     */
    public String[] getAvatarUrls() {
        if (mAvatarUrls == null) {
            Talk talk = getTalk();
            String[] avatarUrls = composeGroupAvatarWithGroupMember(talk);
            mAvatarUrls = avatarUrls;
        }
        return mAvatarUrls;
    }

    /**
     * Resizes the other side's avatar URL to IMG_RESIZE in both dimensions.
     */
    public String getAvatar() {
        if (mAvatar == null) {
            Talk talk = getTalk();
            if (talk != null) {
                mAvatar = ImageUtil.makeUpUrl(talk.getOtherAvatar(), NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE);
            }
        }
        return mAvatar;
    }

    /**
     * Picks the preview text for the talk. The draft is shown unless it is empty or the talk's @
     * flag is set; otherwise the last message is rendered by its show type and then prefixed. Each
     * insertToFront inserts at index 0, so later prefixes end up leftmost: a silent group with 3
     * unread and the @ flag reads as the @ marker, then [3条], then the sender name and text.
     */
    private SpannableStringBuilder formatContent(Talk talk) {
        if (talk != null) {
            if (TextUtils.isEmpty(talk.mDraftBoxMsg) || talk.mHasAtMsg) {
                Message message = talk.getLastMessage();
                if (message != null) {
                    SpannableStringBuilder res = null;

                    IMMessage lastMessage = message.getMsgContent();
                    // Each case builds res from the message content; the shared steps below run
                    // only if res ends up non-empty.
                    switch (lastMessage.getShowType()) {
                        case "text":
                            res = new SpannableStringBuilder(lastMessage.getPlainText());
                            // In groups, @ mentions are resolved to member names from the cached
                            // group members, and emoji are replaced at size 14 afterwards.
                            if (talk.mTalkOtherUserInfo instanceof Group) {
                                final Group group = (Group) talk.mTalkOtherUserInfo;
                                IMTextMsgView.extractAtInfo(res, message.atInfoArray, new IGroupMemberDelegate() {
                                    @Override
                                    public GroupMember getGroupMember(String uid, int source) {
                                        return UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex))
                                                .getGroupMember(group.getId(), group.getSource(), uid, source);
                                    }
                                });
                            }
                            IMTextMsgView.extractEmoji(res, 0, res.length(), 14);
                            break;
                        case "audio":
                        case "call":
                            boolean isVChat = false;
                            // A call message with callType 5 and a finalState other than 6 is
                            // shown with a fixed label instead of its own text.
                            if ((lastMessage instanceof IMCallMsg) && ((IMCallMsg) lastMessage).finalState != 6
                                    && ((IMCallMsg) lastMessage).callType == 5) {
                                isVChat = true;
                            }
                            res = new SpannableStringBuilder(isVChat ? "[带看通话]" : lastMessage.getPlainText());
                            // The text is grey when the message was sent by self or its play
                            // status is non-zero, and red otherwise.
                            res.setSpan(message.isSentBySelf || message.getMsgPlayStatus() != 0 ? new ForegroundColorSpan(Color.parseColor("#808080"))
                                    : new ForegroundColorSpan(Color.RED), 0, res.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        case "operation_tip":
                            IMGroupNotificationMsg gnMsg = (IMGroupNotificationMsg) lastMessage;
                            res = new SpannableStringBuilder(gnMsg.getPlainText());
                            if (talk.mTalkOtherUserInfo instanceof Group) {
                                final Group group = (Group) talk.mTalkOtherUserInfo;
                                // Group notices carry user references, which are replaced with
                                // member names looked up the same way as @ mentions.
                                IMGroupNotificationMsgView.replace(WChatClient.at(clientIndex), res, gnMsg.users, new IGroupMemberDelegate() {
                                    @Override
                                    public GroupMember getGroupMember(String uid, int source) {
                                        return UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex))
                                                .getGroupMember(group.getId(), group.getSource(), uid, source);
                                    }
                                }, 12);
                            }
                            break;
                        case "req_friend":
                        case "tip":
                            res = new SpannableStringBuilder(lastMessage.getPlainText());
                            break;
                        case "modify_msg":
                            IMModifyMsg imModifyMsg = (IMModifyMsg) lastMessage;
                            // An empty text gives an empty builder, which the check below turns
                            // into the generic fallback line.
                            if (!TextUtils.isEmpty(imModifyMsg.mText)) {
                                res = new SpannableStringBuilder(imModifyMsg.mText);
                                // When allowed, the range replaceStart to replaceEnd becomes the
                                // word for you if self-sent, otherwise the sender's group nickname
                                // or the peer's name. If no name is found, the text is left
                                // unchanged.
                                if (imModifyMsg.canReplaceName()) {
                                    if (message.isSentBySelf) {
                                        res.replace(imModifyMsg.replaceStart, imModifyMsg.replaceEnd, "你");
                                    } else if (talk.mTalkOtherUserInfo != null) {
                                        String nickSender = null;
                                        if (talk.mTalkOtherUserInfo instanceof Group) {
                                            final Group group = (Group) talk.mTalkOtherUserInfo;
                                            if (message.mSenderInfo != null) {
                                                final String gmacsId = message.mSenderInfo.mUserId;
                                                final int source = message.mSenderInfo.mUserSource;
                                                GroupMember usr = UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex))
                                                        .getGroupMember(group.getId(), group.getSource(), gmacsId, source);
                                                if (usr != null) {
                                                    nickSender = usr.getNameToShow();
                                                }
                                            }
                                        } else {
                                            nickSender = talk.mTalkOtherUserInfo.getNameToShow();
                                        }
                                        if (!TextUtils.isEmpty(nickSender)) {
                                            res.replace(imModifyMsg.replaceStart, imModifyMsg.replaceEnd, nickSender);
                                        }
                                    }
                                }
                            } else {
                                res = new SpannableStringBuilder();
                            }
                            break;
                        // The card text between the contact's start and end positions is replaced
                        // by the card label plus the peer's name, or plus user and the other user
                        // id when no user info is loaded.
                        case "default_contactinfo_card": {
                            StringBuilder buffer = new StringBuilder(lastMessage.getPlainText());
                            int start = ((IMDefaultContactInfoMsg) lastMessage).getCardContact().getPosStart();
                            int end = ((IMDefaultContactInfoMsg) lastMessage).getCardContact().getPosEnd();
                            if (talk.mTalkOtherUserInfo == null) {
                                buffer.replace(start, end, "[名片]user" + talk.mTalkOtherUserId);
                            } else {
                                buffer.replace(start, end, "[名片]" + talk.mTalkOtherUserInfo.getNameToShow());
                            }
                            res = new SpannableStringBuilder(buffer.toString());
                            break;
                        }
                        // Does the same replacement as the default card, but reads the positions
                        // from the provided contact.
                        case "provide_contactinfo_card": {
                            StringBuilder buffer = new StringBuilder(lastMessage.getPlainText());
                            int start = ((IMProvideCardContactInfoMsg) lastMessage).getContact().getPosStart();
                            int end = ((IMProvideCardContactInfoMsg) lastMessage).getContact().getPosEnd();
                            if (talk.mTalkOtherUserInfo == null) {
                                buffer.replace(start, end, "[名片]user" + talk.mTalkOtherUserId);
                            } else {
                                buffer.replace(start, end, "[名片]" + talk.mTalkOtherUserInfo.getNameToShow());
                            }
                            res = new SpannableStringBuilder(buffer.toString());
                            break;
                        }
                        default:
                            // Any other type shows its plain text in grey, or an empty builder
                            // when there is no text.
                            if (TextUtils.isEmpty(lastMessage.getPlainText())) {
                                res = new SpannableStringBuilder();
                            } else {
                                res = new SpannableStringBuilder(lastMessage.getPlainText());
                                res.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, res.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            break;
                    }

                    // Any empty result, such as an unknown type with no text, returns a generic
                    // received-message line with none of the prefixes below.
                    if (TextUtils.isEmpty(res)) {
                        return new SpannableStringBuilder("您收到一条消息");
                    }
                    // set group conversation sender name
                    if (talk.mTalkOtherUserInfo instanceof Group) {
                        Group group = (Group) talk.mTalkOtherUserInfo;
                        // Adds the sender's group nickname and a full-width colon only when
                        // MessageStrategy says the sender name is shown and the member is cached
                        // with a non-empty name.
                        if (MessageStrategy.isShowSenderName(message)) {
                            GroupMember groupMember = UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex)).getGroupMember(group.getId(), group.getSource(), message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
                            if (groupMember != null) {
                                String nameToShow = groupMember.getNameToShow();
                                if (!TextUtils.isEmpty(nameToShow)) {
                                    res.insert(0, nameToShow + "：");
                                }
                            }
                        }
                    }
                    // For a silent talk with more than one unread message, the count is prefixed
                    // in light grey; 3 unread gives "[3条] ".
                    if (talk.mTalkOtherUserInfo != null && talk.mTalkOtherUserInfo.isSilent() && talk.mNoReadMsgCount > 1) {
                        String noReadCount = "[" + talk.mNoReadMsgCount + "条] ";
                        insertToFront(res, noReadCount, Color.parseColor("#B2B2B2"));
                    }
                    // This talk id returns here and skips the @ and read-state markers.
                    if (talk.mTalkOtherUserId.equals("wjzs10000")) {
                        return res;
                    }
                    // Group talks get only the @ marker. Other talks get a read-state marker
                    // instead, but only for a successfully sent message of a right-side view type,
                    // and only once the peer's last shown id is not -1.
                    if (TalkType.isGroupTalk(talk)) {
                        if (talk.mHasAtMsg) {
                            insertToFront(res, "[有人@我] ", Color.parseColor("#FF3478F6"));
                        }
                    } else if (message.isMsgSendSuccess() && talk.otherShowedLastMsgId != -1
                            && MessageStrategy.isRightViewType(MessageStrategy.getViewType(message))) {
                        // A message id of 10 with the peer's last shown id of 12 counts as read;
                        // an id of 13 would be unread.
                        if (message.mMsgId <= talk.otherShowedLastMsgId) {
                            insertToFront(res, "[已读] ", Color.parseColor("#B2B2B2"));
                        } else {
                            insertToFront(res, "[未读] ", Color.parseColor("#DE3132"));
                        }
                    }
                    return res;
                }
            } else {
                // Emoji in the draft text are replaced at size 14 before the label is added. The
                // colour span 0..4 covers the four bracketed label characters and leaves the
                // trailing space and the draft text uncoloured.
                SpannableStringBuilder res = new SpannableStringBuilder(talk.mDraftBoxMsg);
                IMTextMsgView.extractEmoji(res, 0, res.length(), 14);
                String disPlay = "[草稿] ";
                res.insert(0, disPlay);
                res.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3478F6")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return res;
            }
        }
        return null;
    }

    /**
     * Spans already in res shift right with the insertion, so only the new prefix, from 0 to its
     * length, takes the given colour.
     */
    private void insertToFront(SpannableStringBuilder res, CharSequence string, int color) {
        res.insert(0, string);
        res.setSpan(new ForegroundColorSpan(color), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reads today's year, month, day of year and week of month first, then points the shared
     * calendar at timestamp, which the format calls below depend on. The same day gives HH:mm and
     * the previous day of the year gives a yesterday label. A gap under 7 days, in the same
     * week-of-month index or the previous month, gives a weekday name. Other dates in the same
     * year give MM-dd, and other years give yyyy-MM-dd.
     */
    private String formatTime(long timestamp) {
        sCalendar.setTimeInMillis(System.currentTimeMillis());
        int yearNow = sCalendar.get(Calendar.YEAR);
        int monthNow = sCalendar.get(Calendar.MONTH);
        int dayNow = sCalendar.get(Calendar.DAY_OF_YEAR);
        int weekNow = sCalendar.get(Calendar.WEEK_OF_MONTH) - 1;

        sCalendar.setTimeInMillis(timestamp);
        int yearThen = sCalendar.get(Calendar.YEAR);
        int monthThen = sCalendar.get(Calendar.MONTH);
        int dayThen = sCalendar.get(Calendar.DAY_OF_YEAR);
        int weekThen = sCalendar.get(Calendar.WEEK_OF_MONTH) - 1;

        String res;
        if (yearNow == yearThen) {
            // Example: dayNow 45 and dayThen 40 with equal week indexes give a diff of 5, so the
            // weekday name of the timestamp is shown.
            int diff = dayNow - dayThen;
            if (diff == 0) {
                sSimpleDateFormat.applyPattern("HH:mm");
                res = sSimpleDateFormat.format(sCalendar.getTime());
            } else if (diff == 1) {
                res = "昨天";
            } else if (weekNow == weekThen || monthNow - monthThen == 1) {
                if (diff < 7) {
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
                    // indexes weekDays starting at Sunday.
                    int weekIndex = sCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                    String[] weekDays = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
                    if (weekIndex < 0) {
                        weekIndex = 0;
                    }
                    res = weekDays[weekIndex];
                } else {
                    sSimpleDateFormat.applyPattern("MM-dd");
                    res = sSimpleDateFormat.format(sCalendar.getTime());
                }
            } else {
                sSimpleDateFormat.applyPattern("MM-dd");
                res = sSimpleDateFormat.format(sCalendar.getTime());
            }
        } else {
            sSimpleDateFormat.applyPattern("yyyy-MM-dd");
            res = sSimpleDateFormat.format(sCalendar.getTime());
        }
        return res;
    }

    /**
     * Returns member avatars only for a group talk whose group is found in the client cache; the
     * talk's own user info only decides whether the talk is a group.
     */
    private String[] composeGroupAvatarWithGroupMember(Talk talk) {
        if (talk != null
                && talk.mTalkOtherUserInfo instanceof Group) {
            Group group = UserInfoCacheLogic.getUserInfoCacheLogic(WChatClient.at(clientIndex)).getGroup(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
            if (group != null) {
                return TalkStrategy.composeGroupAvatarWithGroupMember(group, TalkStrategy.CountToComposeGroupAvatar,
                        NetworkImageView.IMG_RESIZE);
            }
        }
        return null;
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        Talk talk = getTalk();
        if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
            Group group = (Group) talk.mTalkOtherUserInfo;
            List<GroupMember> groupMembers = group.getMembers();
            if (groupMembers != null) {
                int count = TextUtils.isEmpty(group.getAvatar()) ? TalkStrategy.CountToComposeGroupAvatar : 0;
                // the name needs more members than the avatar, so it covers both
                if (TextUtils.isEmpty(group.getNameToShow())) {
                    count = TalkStrategy.CountToComposeGroupName;
                }

                HashSet<Pair> usersToFetch = null;
                // The loop stops at count or the list size, whichever is smaller, so a 3-member
                // group with no name yields all 3.
                for (int i = 0; i < count && i < groupMembers.size(); i++) {
                    if (usersToFetch == null) {
                        usersToFetch = new HashSet<>();
                    }
                    GroupMember gm = groupMembers.get(i);
                    usersToFetch.add(new Pair(gm.getId(), gm.getSource()));
                }

                Message message = talk.getLastMessage();
                if (message != null) {
                    HashSet<Pair> msgUsersToFetch = MessageStrategy.collectUserInfoToFetch(clientIndex, message);
                    if (msgUsersToFetch != null && !msgUsersToFetch.isEmpty()) {
                        if (usersToFetch == null) {
                            usersToFetch = new HashSet<>();
                        }
                        // Message users go into the same set, which is created here if the member
                        // loop added nothing.
                        usersToFetch.addAll(msgUsersToFetch);
                    }
                }
                return usersToFetch;
            }
        }
        return null;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember contact) {
        mLastMessageStyle = null;
        mTalkOtherName = null;
        mAvatarUrls = null;
        EventBus.getDefault().post(new UpdateTalkEvent(WChatClient.at(clientIndex)));
    }
}
