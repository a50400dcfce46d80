/*
 * Picks how chat messages are displayed: each message gets a numeric view type from its show type,
 * its sender and whether a card is shown centered, and view types can be turned back into show
 * types. The view-type ranges come from one counter that is filled in when the class loads, and
 * isMiddleViewType, isRightViewType and getViewTypeCount depend on that layout. It also formats
 * message timestamps for display and gathers the user id and source pairs whose info a message
 * needs, including the sender when isShowSenderName allows it.
 */
package com.dortefen.house.im.conversation.extend;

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

/**
 * 针对WChat{@link IMMessage} 的结构抽取出来的展示策略
 */
public class MessageStrategy {

    private static final int FIVE_MINUTE = 5 * 60 * 1000;

    //左右两侧的布局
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
            "msg_batch_forward_card"
    };

    //中间的布局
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
     * Each table maps a view type to a show type; left and right hold the same 17 show types under
     * different keys, so the key alone tells the side.
     */
    private static SparseArray<String> ViewType2ContentTypeLeft = new SparseArray<>();
    private static SparseArray<String> ViewType2ContentTypeRight = new SparseArray<>();
    private static SparseArray<String> ViewType2ContentTypeMiddle = new SparseArray<>();

    /**
     * The five universal cards that getViewType may place centered instead of on the left or
     * right.
     */
    private static String[] cardType = {
            "universal_card1",
            "universal_card2",
            "universal_card3",
            "universal_card4",
            "universal_card5"
    };
    private static HashSet<String> MsgCardType = new HashSet<>();

    /**
     * Running counter for view types: VIEW_TYPE_NOT_FOUND takes 0, then the static block gives
     * middle types 1–8, left types 9–25 and right types 26–42, which leaves the counter at 43.
     */
    private static int BASE_NUM = 0;

    //未找到合适的viewType
    public static final int VIEW_TYPE_NOT_FOUND = BASE_NUM++;

    static {
        //优先检测中间位置
        for (String contentType : middleContentType) {
            ViewType2ContentTypeMiddle.put(BASE_NUM++, contentType);
        }

        //再检测左边的布局
        for (String contentType : leftRightContentType) {
            ViewType2ContentTypeLeft.put(BASE_NUM++, contentType);
        }

        //再检测右边的布局
        for (String contentType : leftRightContentType) {
            // Right types get the highest numbers, which isRightViewType detects as anything above
            // 8 + 17 = 25.
            ViewType2ContentTypeRight.put(BASE_NUM++, contentType);
        }

        for (String card : cardType) {
            MsgCardType.add(card);
        }

    }

    /**
     * One shared formatter; each branch of messageTimeFormat sets its pattern again before
     * formatting.
     */
    private static SimpleDateFormat mSimpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
    private static Calendar sCalendar = Calendar.getInstance();

    //时间显示
    public static String messageTimeFormat(final long messageTime) {
        String result;
        // The current time's fields are read before the calendar is moved to messageTime, so the
        // later getTime calls format the message time and not the current time.
        sCalendar.setTimeInMillis(System.currentTimeMillis());
        int nowYear = sCalendar.get(Calendar.YEAR);
        int nowMonth = sCalendar.get(Calendar.MONTH);
        int nowDate = sCalendar.get(Calendar.DAY_OF_YEAR);
        int nowWeek = sCalendar.get(Calendar.WEEK_OF_MONTH) - 1;

        sCalendar.setTimeInMillis(messageTime);
        int thenYear = sCalendar.get(Calendar.YEAR);
        int thenMonth = sCalendar.get(Calendar.MONTH);
        int thenDate = sCalendar.get(Calendar.DAY_OF_YEAR);
        int thenWeek = sCalendar.get(Calendar.WEEK_OF_MONTH) - 1;

        // A message from another year always shows the full date, so a message from the last day
        // of the previous year shows yyyy-MM-dd HH:mm and not yesterday.
        if (nowYear == thenYear) {
            int date = nowDate - thenDate;
            if (date == 0) {
                //今天
                mSimpleDateFormat.applyPattern("HH:mm");
                result = mSimpleDateFormat.format(sCalendar.getTime());
            } else if (date == 1) { //昨天
                mSimpleDateFormat.applyPattern("HH:mm");
                result = "昨天" + mSimpleDateFormat.format(sCalendar.getTime());
            } else if (nowWeek == thenWeek || (nowMonth - thenMonth == 1)) {
                if (date < 7) { //一周内
                    String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekdays; a
                    // Tuesday message from 3 days ago gives 星期二 followed by HH:mm.
                    int weekIndex = sCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                    if (weekIndex < 0) {
                        weekIndex = 0;
                    }
                    String weekday = weekdays[weekIndex];
                    mSimpleDateFormat.applyPattern("HH:mm");
                    result = weekday + mSimpleDateFormat.format(sCalendar.getTime());
                } else {
                    //超过一周
                    mSimpleDateFormat.applyPattern("MM-dd HH:mm");
                    result = mSimpleDateFormat.format(sCalendar.getTime());
                }
            } else {
                //不在同一周，也不是上个月
                mSimpleDateFormat.applyPattern("MM-dd HH:mm");
                result = mSimpleDateFormat.format(sCalendar.getTime());
            }
        } else {
            //不在同一年
            mSimpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
            result = mSimpleDateFormat.format(sCalendar.getTime());
        }

        return result;
    }

    /**
     * Checks the middle table first, then centered cards, then the side table chosen by sender,
     * and the first match decides the type.
     */
    public static int getViewType(Message msg) {
        String contentType = msg.getMsgContent().getShowType();
        int result;
        int index = ViewType2ContentTypeMiddle.indexOfValue(contentType);
        if (index != -1) {
            result = ViewType2ContentTypeMiddle.keyAt(index);
        } else if (MsgCardType.contains(contentType) && IMCardLocation.isCardCenterShow(msg.getMsgContent())) {
            // A universal card that IMCardLocation reports as centered gets -1, outside the
            // counter's range, and isMiddleViewType treats it as middle because -1 <= 8.
            result = -1;
        } else {
            // Own messages take right-side types and others take left-side types; universal_card1
            // that is not centered maps to 33 when sent by self and to 16 otherwise.
            if (msg.isSentBySelf) {
                int indexLeft = ViewType2ContentTypeRight.indexOfValue(contentType);
                if (indexLeft != -1) {
                    result = ViewType2ContentTypeRight.keyAt(indexLeft);
                } else {
                    result = VIEW_TYPE_NOT_FOUND;
                }
            } else {
                int indexRight = ViewType2ContentTypeLeft.indexOfValue(contentType);
                if (indexRight != -1) {
                    result = ViewType2ContentTypeLeft.keyAt(indexRight);
                } else {
                    result = VIEW_TYPE_NOT_FOUND;
                }
            }
        }

        return result;
    }


    public static boolean isRightViewType(int viewType) {
        // True only for 26–42; 0, -1 and every middle or left type are 25 or below.
        return viewType > ViewType2ContentTypeLeft.size() + ViewType2ContentTypeMiddle.size();
    }

    public static boolean isMiddleViewType(int viewType) {
        // True for 1–8 and also for 0 and -1, since only the upper bound is checked.
        return viewType <= ViewType2ContentTypeMiddle.size();
    }


    public static String convertViewTypeToMsgContentType(int viewType) {
        // The three tables have disjoint keys, so the lookup order does not change the result; 0
        // and -1 find nothing and return null.
        String result = ViewType2ContentTypeMiddle.get(viewType);
        if (result == null) {
            result = ViewType2ContentTypeLeft.get(viewType);
            if (result == null) {
                result = ViewType2ContentTypeRight.get(viewType);
            }
        }

        return result;
    }

    public static int getViewTypeCount() {
        // 43 after the class loads: 1 not-found + 8 middle + 17 left + 17 right, with -1 not
        // counted.
        return BASE_NUM;
    }


    /**
     * 收集需要上岗的userInfo
     *
     * @param clientIndex
     * @param msg
     */
    public static HashSet<Pair> collectUserInfoToFetch(int clientIndex, Message msg) {
        // Stays null when nothing qualifies, so callers get null rather than an empty set.
        HashSet<Pair> result = null;
        //展示@人的信息
        if (msg.atInfoArray != null) {
            for (Message.AtInfo atInfo : msg.atInfoArray) {
                // Only users whose source is below 10000 are collected, both here and for group
                // notification users.
                if (atInfo.userSource < 10000) {
                    if (result == null) {
                        result = new HashSet<>(msg.atInfoArray.length);
                    }

                    result.add(new Pair(atInfo.userId, atInfo.userSource));
                }
            }
        }
        //群通知TIP数据
        if (msg.getMsgContent() instanceof IMGroupNotificationMsg) {
            IMGroupNotificationMsg groupNotificationMsg = (IMGroupNotificationMsg) msg.getMsgContent();
            for (int j = 0; j < groupNotificationMsg.users.size(); ++j) {
                IMGroupNotificationMsg.UserSpan userSpan = groupNotificationMsg.users.get(j);
                if (userSpan != null && userSpan.source < 10000) {
                    //排除自己
                    if (!WChatClient.at(clientIndex).isSelf(userSpan.id, userSpan.source)) {
                        if (result == null) {
                            result = new HashSet<>(groupNotificationMsg.users.size());
                        }
                        result.add(new Pair(userSpan.id, userSpan.source));
                    }
                }
            }
        }

        //发送人信息
        if (isShowSenderName(msg)) {
            if (result == null) {
                result = new HashSet<>(1);
            }
            result.add(new Pair(msg.mSenderInfo.mUserId, msg.mSenderInfo.mUserSource));
        }

        return result;
    }

    /**
     * 如果不是自己的消息，显示消息发送者称呼
     *
     * @param message
     * @return
     */
    public static boolean isShowSenderName(Message message) {
        boolean isShowSenderName = false;
        if (message != null) {
            IMMessage msgContent = message.getMsgContent();
            // Needs non-null content, another sender and a group talk; tips, group notifications,
            // friend requests and modify messages never show the sender name, and a null message
            // gives false.
            if (msgContent != null && !message.isSentBySelf && TalkType.isGroupTalk(message) && !(msgContent instanceof IMTipMsg)
                    && !(msgContent instanceof IMGroupNotificationMsg) && !(msgContent instanceof IMReqFriendMsg) && !(msgContent instanceof IMModifyMsg)) {
                isShowSenderName = true;
            }
        }
        return isShowSenderName;
    }
}
