/*
 * Shows a fixed number of invitee avatars with names, where the row count is set by updateSettings
 * apart from the data list. When the requested size exceeds the maximum, the count is capped and
 * the final slot shows a "more" image instead of a member. updateData replaces the list and
 * redraws, so both calls must be made for rows to show.
 */
package com.android.gmacs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.contact.UserInfo;

import java.util.List;

public class InviteWaitingListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<UserInfo> userInfoList;
    /**
     * Row count reported to the ListView, independent of the list's length.
     */
    private int size;
    private boolean needShowMoreButton = false;
    private int maxItemsCount;

    public InviteWaitingListAdapter(Context context) {
        mContext = context;
    }


    public void updateSettings(int size) {
        this.size = size;
    }

    public void updateSettings(int size, int maxItemsCount) {
        this.maxItemsCount = maxItemsCount;
        // For size 10 and max 8, the count becomes 8, positions 0 to 6 show members and position 7
        // shows the "more" image.
        if (size > maxItemsCount) {
            this.size = maxItemsCount;
            this.needShowMoreButton = true;
        } else {
            this.size = size;
            this.needShowMoreButton = false;
        }
    }

    public void updateData(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from the settings and not from the list, so it can exceed the list size.
        return size;
    }

    @Override
    public Object getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gmacs_invite_waiting_list_item, parent, false);
        }
        NetworkImageView avatar = (NetworkImageView) convertView.findViewById(R.id.waitinglist_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.waitinglist_name);
        avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar);
        // The "more" slot gets only the image and no name.
        if (needShowMoreButton && position == maxItemsCount - 1) {
            avatar.setImageResource(R.drawable.wchat_ic_invite_more);
        } else {
            // Bounds the lookup because the count may run past the list.
            if (userInfoList != null && position < userInfoList.size()) {
                avatar.setImageUrl(userInfoList.get(position).getAvatar());
                name.setText(userInfoList.get(position).getName());
            }
        }
        return convertView;
    }
}
