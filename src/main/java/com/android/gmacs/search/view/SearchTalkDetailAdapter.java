package com.android.gmacs.search.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.search.model.SearchedMessage;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 搜索到的聊天消息列表适配器，关键词高亮显示
 */
public class SearchTalkDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * 复用同一个SimpleDateFormat，不用每行数据调用都新创建对象
     */
    private SimpleDateFormat mSimpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
    private ArrayList<SearchedMessage> messageList;

    private String keyWords;

    /**
     * Same text width as in the search result list, computed once per adapter.
     */
    private int maxWidth = UIKitEnvi.screenWidth -
            UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.avatar_conversation_list) -
            UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_margin_left) -
            UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_avatar_margin_right) -
            UIKitEnvi.appContext.getResources().getDimensionPixelOffset(R.dimen.conversation_list_time_margin_right);

    private int color= Color.parseColor("#14c2f4");

    public SearchTalkDetailAdapter(Context context, ArrayList<SearchedMessage> messages, String keyWords) {
        this.inflater = LayoutInflater.from(context);
        this.messageList = messages;
        this.keyWords = keyWords;
    }

    /**
     * Keeps the same message list and only changes the highlighted keyword, then redraws.
     */
    public void notifyWithKeyword(String keyWords) {
        this.keyWords = keyWords;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so the list never calls getItem on it.
        return messageList != null ?  messageList.size() : 0;
    }

    @Override
    public SearchedMessage getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchedMessage searchedMessage = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.gmacs_conversation_list_item, parent, false);// 通过布局加载器，加载布局文件
            convertView.setBackgroundResource(R.drawable.gmacs_bg_conversation_list_item); // item的背景

            holder.userAvatar = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_conversation_name);
            holder.msgText = (TextView) convertView.findViewById(R.id.tv_conversation_msg_text);
            holder.msgTime = (TextView) convertView.findViewById(R.id.tv_conversation_msg_time);
            holder.divider = convertView.findViewById(R.id.v_conversation_divider);
            convertView.setTag(holder); // set the listview item to holder，方便进行复用
        } else { // The convertView variable contains the recycle object
            //convertView이 null이 아닌 경우에는 이전에 사용된 item을 계속 사용함
            holder = (ViewHolder) convertView.getTag();// 根据convertView拿出holder
        }

        String avatarUrl = searchedMessage.getAvatarUrl();
        holder.userAvatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                .setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                .setImageUrl(avatarUrl);
        holder.name.setText(searchedMessage.getTitle());

        // 消息内容，关键词高亮显示
        holder.msgText.setText(searchedMessage.getHighLightCache(keyWords,
                holder.msgText.getPaint(),
                maxWidth,
                color));

        holder.msgTime.setText(messageTimeFormat(searchedMessage)); // 根据消息的时间，进行格式化

        holder.divider.setBackgroundResource(R.color.conversation_list_divider);

        return convertView;
    }

    /**
     * 根据消息更新时间，进行格式化，结果缓存在消息中
     * formatted the message time, cached in the message.
     * @param searchedMessage 搜索到的消息
     *                        searched message
     * @return 格式化后的显示样式
     *              the formatted update time of the message
     */
    private String messageTimeFormat(SearchedMessage searchedMessage) {
        // The time is formatted once per message and kept. Later calls return the cached text,
        // even after the day has changed.
        if (searchedMessage.getFormattedTime() == null) {
            searchedMessage.setFormattedTime(messageTimeFormat(searchedMessage.getMessage().
                    mMsgUpdateTime));
        }
        return searchedMessage.getFormattedTime();
    }

    /**
     * .
     * 根据时间进行格式化：
     * 如果是今天：HH:mm
     * 如果是昨天：昨天
     * 如果是最近一周内：星期几
     * 如果是今年：MM-dd
     * 否则：yyyy-MM-dd
     * formatted the message time.
     * if the msg time is today,show as "HH:mm"
     * if the msg time is yesterday,show as "昨天"
     * if the msg time is within the recent week,show the day of week
     * if the msg time is in this year,show as "MM-dd"
     * otherwise,show as "yyyy-MM-dd"
     * @param createdTime 消息的时间
     *                    time of the message
     * @return 格式化后的显示样式
     *              the formatted time.
     */
    private String messageTimeFormat(long createdTime) {
        String formattedTime = "";

        // The current fields and the message fields are both read in GMT+8.
        // The formatter prints in its own default zone.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        final int currentYear = cal.get(Calendar.YEAR);
        final int currentMonth = cal.get(Calendar.MONTH);
        final int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        // Both week numbers drop by one, so only their equality matters.
        final int currentWeek = cal.get(Calendar.WEEK_OF_MONTH) - 1;
        cal.setTimeInMillis(createdTime);
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        int msgYear = cal.get(Calendar.YEAR);
        int msgMonth = cal.get(Calendar.MONTH);
        int msgDay = cal.get(Calendar.DAY_OF_YEAR);
        int msgWeek = cal.get(Calendar.WEEK_OF_MONTH) - 1;

        if (currentYear == msgYear) { //発信した時点は今年
            // This is a DAY_OF_YEAR difference within one year: today at day 61 and a message at
            // day 58 give 3. A message from 31 December viewed on 1 January takes the year branch
            // and shows yyyy-MM-dd.
            int diff = currentDay - msgDay;
            if ( diff == 0) { // 今日
                mSimpleDateFormat.applyPattern("HH:mm");
                formattedTime = mSimpleDateFormat.format(cal.getTime());
            } else if ( diff == 1){ // 昨日
                formattedTime = "昨天";
            } else if ((msgWeek == currentWeek || currentMonth - msgMonth == 1) && diff < 7) { // same week of month or previous month, and less than 7 days ago
                final String[] wchatChineseDayOfWeek = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the array,
                // which starts at Sunday.
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (dayOfWeek < 0) {
                    dayOfWeek = 0;
                }
                formattedTime = wchatChineseDayOfWeek[dayOfWeek];
            } else {
                mSimpleDateFormat.applyPattern("MM-dd");
                formattedTime = mSimpleDateFormat.format(cal.getTime());
            }
        }else{
            mSimpleDateFormat.applyPattern("yyyy-MM-dd");
            formattedTime = mSimpleDateFormat.format(cal.getTime());
        }
        return formattedTime;
    }

    private class ViewHolder {
        NetworkImageView userAvatar;
        TextView name; // 列表元素的名字
        TextView msgText;
        TextView msgTime;
        View divider;//仕切り
    }

}
