/*
 * Groups a time-ordered message list into consecutive inclusive index ranges, each labeled as this
 * week, this month or a past year-month with a lower time bound. split walks the list once and
 * asks getSplitMessage for a new group only when a message falls before the current group's bound.
 * The list must be newest first; an oldest-first list would always collapse into a single group.
 */
package com.android.gmacs.album.model;

import com.common.gmacs.parse.message.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SplitMessage {
    public int start;
    public int end;
    public String formattedTime;
    public long endTimeStamp;

    /**
     * Returns an empty immutable list for null or empty input. Example: messages from this
     * Wednesday, this Monday, an earlier week of this month and a day last March give ranges [0,1]
     * 本周, [2,2] 本月 and [3,3] as a year-month.
     */
    public static List<SplitMessage> split(final List<Message> messageList) {

        if (messageList == null || messageList.isEmpty()) {
            return Collections.emptyList();
        }

        // Today's fields are read once, before getSplitMessage points this same Calendar instance
        // at message times.
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int nowWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        int nowDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        List<SplitMessage> resultList = new ArrayList<>();

        SplitMessage lastSplitMessage = getSplitMessage(messageList.get(0), calendar, nowYear, nowMonth, nowDayOfMonth, nowWeekOfMonth, nowDayOfWeek);
        lastSplitMessage.start = 0;
        lastSplitMessage.end = 0;
        resultList.add(lastSplitMessage);

        for (int i = 1; i < messageList.size(); i++) {
            Message message = messageList.get(i);
            // A message at or after the group's lower bound falls in the same period, so the range
            // only grows.
            if (message.mMsgUpdateTime >= lastSplitMessage.endTimeStamp) {
                lastSplitMessage.end += 1;
            } else {
                lastSplitMessage = getSplitMessage(message, calendar, nowYear, nowMonth, nowDayOfMonth, nowWeekOfMonth, nowDayOfWeek);
                lastSplitMessage.start = i;
                lastSplitMessage.end = i;
                resultList.add(lastSplitMessage);
            }
        }

        return resultList;
    }

    /**
     * @param message   消息
     * @param calendar  Calendar实例
     * @param nowYear   当前年
     * @param nowMonth  当前月
     * @param nowDay    当前日
     * @param nowWeek   当前周
     * @param possibleWeek  当前星期几
     * @return SplitMessage实例
     */
    private static SplitMessage getSplitMessage(Message message, Calendar calendar, int nowYear, int nowMonth, int nowDay, int nowWeek, int possibleWeek) {
        SplitMessage splitMessage = new SplitMessage();
        calendar.setTimeInMillis(message.mMsgUpdateTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (year != nowYear || month != nowMonth) {
            // Calendar months are zero-based, so 1 is added for display.
            splitMessage.formattedTime = year + "年" + (month + 1) + "月";
            // Day 1 at midnight is the start of the message's month, so for March the bound is
            // the first of March at midnight. Milliseconds are not reset.
            calendar.set(year, month, 1, 0, 0, 0);
            splitMessage.endTimeStamp = calendar.getTimeInMillis();
        } else {
            int week = calendar.get(Calendar.WEEK_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // A message from another week of this month, or from a Sunday, is labeled 本月 with the
            // month start as its bound. A Sunday falls before the Monday bound that is computed
            // below.
            if (week != nowWeek || dayOfWeek == Calendar.SUNDAY) {
                splitMessage.formattedTime = "本月";
                calendar.set(year, month, 1, 0, 0, 0);
                splitMessage.endTimeStamp = calendar.getTimeInMillis();
            } else {
                splitMessage.formattedTime = "本周";
                // nowDay - nowDayOfWeek + 2 gives this week's Monday, because SUNDAY is 1 and
                // MONDAY is 2. On Wednesday the 15th (day-of-week 4) it is 15 - 4 + 2 = 13. A
                // result below 1 rolls back into the prior month, since Calendar is lenient by
                // default.
                calendar.set(year, month, nowDay - possibleWeek + 2, 0, 0, 0);
                splitMessage.endTimeStamp = calendar.getTimeInMillis();
            }
        }
        return splitMessage;
    }
}
