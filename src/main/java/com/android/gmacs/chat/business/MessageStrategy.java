/*
 * Decides how chat messages are laid out in a list: it gives each message show type an integer
 * view type for the adapters, tells whether a view type belongs to the middle, left or right
 * column, and builds the time label shown between messages. View types are numbered once, in the
 * static initializer, from the shared counter BASE_NUM. getViewType, isMiddleViewType,
 * isRightViewType, convertViewTypeToMsgContentType and getViewTypeCount all rely on that numbering
 * order. The class also gathers the user ids a message needs profile data for, and it uses
 * isShowSenderName to decide whether the sender is one of them.
 */
package com.android.gmacs.chat.business;

import android.util.SparseArray;

import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMCardLocation;
import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.msg.data.IMReqFriendMsg;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.TalkType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;

public class MessageStrategy {
    /**
     * Five minutes in milliseconds (300000); messages further apart than this each get their own
     * time label.
     */
    private static final int FIVE_MINUTE = 1000 * 60 * 5;

    /**
     * Show types with a left (received) variant and a right (sent) variant; each entry therefore
     * gets two view type numbers.
     */
    private static String[] leftRightContentType = {
            "text",
            "image",
            "audio",
            "video",
            "file",
            "location",
            "call",
            "universal_card1",
            "universal_card2",
            "universal_card3",
            "universal_card4",
            "universal_card5",
            "invitee_agreement",
            "shop_common_card",
            "default_contactinfo_card",
            "provide_contactinfo_card",
            "msg_batch_forward_card",
    };


    /**
     * Show types that are always centered, whoever sent them; after VIEW_TYPE_NOT_FOUND they get
     * the lowest view type numbers.
     */
    private static String[] middleContentType = {
            "tip",
            "modify_msg",
            "operation_tip",
            "auth_tip",
            "universal_card6",
            "universal_card7",
            "standard_evaluate_card1",
            "standard_evaluate_card2"
    };

    /**
     * Running view type counter; once class initialization is done it equals the total number of
     * view types, 43.
     */
    private static int BASE_NUM = 0;

    private static SparseArray<String> ViewType2ContentTypeLeft = new SparseArray<>();
    private static SparseArray<String> ViewType2ContentTypeRight = new SparseArray<>();
    private static SparseArray<String> ViewType2ContentTypeMiddle = new SparseArray<>();
    /**
     * Card show types that getViewType may draw centered instead of left or right, depending on
     * IMCardLocation.
     */
    private static String[] cardType = {
            "universal_card1",
            "universal_card2",
            "universal_card3",
            "universal_card4",
            "universal_card5",
    };
    private static HashSet<String> MsgCardType = new HashSet<>();

    /**
     * Static fields initialize in textual order, so this takes 0 before the static block runs and
     * leaves BASE_NUM at 1 for the first middle type.
     */
    public static final int VIEW_TYPE_NOT_FOUND = BASE_NUM++;

    private static SimpleDateFormat mSimpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
    private static Calendar sCalendar = Calendar.getInstance();

    static {
        // Numbering, traced: the 8 middle types get 1 to 8, the 17 left types get 9 to 25, and the
        // 17 right types get 26 to 42. Reordering these loops or arrays shifts every number and
        // breaks the range checks in isMiddleViewType and isRightViewType.
        for (String type : middleContentType) {
            ViewType2ContentTypeMiddle.put(BASE_NUM++, type);
        }

        for (String type : leftRightContentType) {
            ViewType2ContentTypeLeft.put(BASE_NUM++, type);
        }

        for (String type : leftRightContentType) {
            ViewType2ContentTypeRight.put(BASE_NUM++, type);
        }

        for (String type : cardType) {
            MsgCardType.add(type);
        }
    }

    /**
     * Returns the label to show above current, or an empty string when none is needed. A label
     * appears for the first message (pre is null) or when the two update times differ by more than
     * five minutes. For example, 10:00 and 10:06 gives a label, but exactly 10:00 and 10:05 does
     * not, because the test is strict. If either message has send status 2, no label is produced.
     */
    public static String messageTimeFormat(MessageExtend current, MessageExtend pre) {
        if (current != null) {
            Message c = current.getMessage();
            // send status 2 is skipped for time display
            if (c.getSendStatus() != 2) {
                if (pre == null) {
                    return messageTimeFormat(c.mMsgUpdateTime);
                } else {
                    Message p = pre.getMessage();
                    if (p.getSendStatus() != 2) {
                        long preTime = p.mMsgUpdateTime;
                        long curTime = c.mMsgUpdateTime;
                        if (Math.abs(curTime - preTime) > FIVE_MINUTE) {
                            return messageTimeFormat(curTime);
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * Formats time relative to now, using the shared sCalendar and mSimpleDateFormat and rewriting
     * the formatter's pattern on every call.
     */
    public static String messageTimeFormat(long time) {
        // Now is read first and the calendar is then reset to time, so each later
        // sCalendar.getTime() gives the message time, not now.
        sCalendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = sCalendar.get(Calendar.YEAR);
        int currentMonth = sCalendar.get(Calendar.MONTH);
        int currentDay = sCalendar.get(Calendar.DAY_OF_YEAR);
        int currentWeek = sCalendar.get(Calendar.WEEK_OF_MONTH) - 1;

        sCalendar.setTimeInMillis(time);
        int thatYear = sCalendar.get(Calendar.YEAR);
        int thatMonth = sCalendar.get(Calendar.MONTH);
        int thatDay = sCalendar.get(Calendar.DAY_OF_YEAR);
        int thatWeek = sCalendar.get(Calendar.WEEK_OF_MONTH) - 1;

        String display = "";

        // A different year always gives the full yyyy-MM-dd HH:mm form, so a message from 31
        // December viewed on 1 January shows the full date, not 昨天.
        if (currentYear == thatYear) {
            int dayGap = currentDay - thatDay;
            if (dayGap == 0) {
                mSimpleDateFormat.applyPattern("HH:mm");
                display = mSimpleDateFormat.format(sCalendar.getTime());

            } else if (dayGap == 1) {
                mSimpleDateFormat.applyPattern("HH:mm");
                display = "昨天" + mSimpleDateFormat.format(sCalendar.getTime());

            } else if (currentWeek == thatWeek || currentMonth - thatMonth == 1) {
                if (dayGap < 7) {
                    String[] WEEK = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives
                    // an index into WEEK, which starts with Sunday.
                    int idx = sCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                    if (idx < 0) {
                        idx = 0;
                    }
                    mSimpleDateFormat.applyPattern("HH:mm");
                    display = WEEK[idx] + mSimpleDateFormat.format(sCalendar.getTime());

                } else {
                    mSimpleDateFormat.applyPattern("MM-dd HH:mm");
                    display = mSimpleDateFormat.format(sCalendar.getTime());
                }
            } else {
                mSimpleDateFormat.applyPattern("MM-dd HH:mm");
                display = mSimpleDateFormat.format(sCalendar.getTime());
            }
        } else {
            mSimpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
            display = mSimpleDateFormat.format(sCalendar.getTime());
        }
        return display;
    }

    /**
     * Maps a message to its adapter view type. A middle type wins whoever the sender is, and a
     * centered card returns -1. Otherwise the sent-by-self flag picks the right table or the left
     * table, and an unknown show type gives VIEW_TYPE_NOT_FOUND (0).
     */
    public static int getViewType(Message message) {
        String protocolType = message.getMsgContent().getShowType();

        int index = ViewType2ContentTypeMiddle.indexOfValue(protocolType);
        if (index != -1) {
            return ViewType2ContentTypeMiddle.keyAt(index);
        }

        // A universal_card1 to universal_card5 message marked for center display returns -1, which
        // lies outside the 0 to 42 numbering.
        if (MsgCardType.contains(protocolType) && IMCardLocation.isCardCenterShow(message.getMsgContent())) {
            return -1;
        }

        if (message.isSentBySelf) {
            index = ViewType2ContentTypeRight.indexOfValue(protocolType);
            if (index != -1) {
                return ViewType2ContentTypeRight.keyAt(index);
            }
        } else {
            index = ViewType2ContentTypeLeft.indexOfValue(protocolType);
            if (index != -1) {
                return ViewType2ContentTypeLeft.keyAt(index);
            }
        }

        return VIEW_TYPE_NOT_FOUND;
    }

    /**
     * Right types are those above 17 + 8 = 25, that is 26 to 42.
     */
    public static boolean isRightViewType(int viewType) {
        return viewType > ViewType2ContentTypeLeft.size() + ViewType2ContentTypeMiddle.size();
    }

    /**
     * True for 1 to 8, and also for 0 and -1, the not-found value and the centered-card value.
     */
    public static boolean isMiddleViewType(int viewType) {
        return viewType <= ViewType2ContentTypeMiddle.size();
    }

    /**
     * Reverse lookup for getViewType; returns null for 0, for -1 and for any number that is not in
     * the tables.
     */
    public static String convertViewTypeToMsgContentType(int viewType) {
        String msgContentType = ViewType2ContentTypeMiddle.get(viewType);
        if (msgContentType == null) {
            msgContentType = ViewType2ContentTypeLeft.get(viewType);
            if (msgContentType == null) {
                msgContentType = ViewType2ContentTypeRight.get(viewType);
            }
        }

        return msgContentType;
    }

    /**
     * Total number of view types, 43, including VIEW_TYPE_NOT_FOUND; -1 is not counted.
     */
    public static int getViewTypeCount() {
        return BASE_NUM;
    }

    /**
     * Collects the (id, source) pairs a message needs profile data for. These are @-mentioned
     * users, users named in a group notification other than the data source's own account, and the
     * sender when the sender's name is shown. The set is created lazily on the first add, so the
     * method returns null, not an empty set, when nothing qualifies.
     */
    public static HashSet<Pair> collectUserInfoToFetch(int dataSourceIndex, Message message) {

        HashSet<Pair> userInfoToFetch = null;

        if (message.atInfoArray != null) {
            for (Message.AtInfo atInfo : message.atInfoArray) {
                // sources from 10000 upwards are not fetched
                if (atInfo.userSource < 10000) {
                    if (userInfoToFetch == null) {
                        userInfoToFetch = new HashSet<>(message.atInfoArray.length);
                    }
                    userInfoToFetch.add(new Pair(atInfo.userId, atInfo.userSource));
                }
            }
        }

        if (message.getMsgContent() instanceof IMGroupNotificationMsg) {
            IMGroupNotificationMsg imSystemMsg = (IMGroupNotificationMsg) message.getMsgContent();
            for (int i = 0; i < imSystemMsg.users.size(); i++) {
                IMGroupNotificationMsg.UserSpan userSpan = imSystemMsg.users.get(i);
                // Skips null entries, sources of 10000 and above, and the account's own user.
                if (userSpan != null && userSpan.source < 10000 && !WChatClient.at(dataSourceIndex).isSelf(userSpan.id, userSpan.source)) {
                    if (userInfoToFetch == null) {
                        userInfoToFetch = new HashSet<>(imSystemMsg.users.size());
                    }
                    userInfoToFetch.add(new Pair(userSpan.id, userSpan.source));
                }
            }
        }
        if (isShowSenderName(message)) {
            if (userInfoToFetch == null) {
                userInfoToFetch = new HashSet<>(1);
            }
            userInfoToFetch.add(new Pair(message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource));
        }

        return userInfoToFetch;
    }

    /**
     * True only for a message received (not sent by self) in a group talk whose content is not a
     * tip, group notification, friend request or modify message. A null message or null content
     * gives false.
     */
    public static boolean isShowSenderName(Message message) {
        if (message == null) {
            return false;
        }
        IMMessage msgContent = message.getMsgContent();
        return msgContent != null
                && !message.isSentBySelf && TalkType.isGroupTalk(message)
                && !(msgContent instanceof IMTipMsg)
                && !(msgContent instanceof IMGroupNotificationMsg)
                && !(msgContent instanceof IMReqFriendMsg)
                && !(msgContent instanceof IMModifyMsg);
    }
}
