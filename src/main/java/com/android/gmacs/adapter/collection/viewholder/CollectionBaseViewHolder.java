/*
 * Base RecyclerView holder for a collected-message row. The constructor looks up a frame
 * placeholder, a name label and a time label once from the item view, and the two setters write
 * into those labels; the time passes through MessageStrategy.messageTimeFormat first.
 */
package com.android.gmacs.adapter.collection.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.chat.business.MessageStrategy;

public class CollectionBaseViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout mCollectionView;
    private TextView mUserName;
    private TextView mTime;


    public CollectionBaseViewHolder(View itemView) {
        super(itemView);
        // The casts assume the layout has a FrameLayout and two TextViews under these ids. A
        // different view type throws ClassCastException. A missing id leaves the field null, so
        // the matching setter would throw.
        mCollectionView = (FrameLayout) itemView.findViewById(R.id.collection_view_place_holder);
        mUserName = (TextView) itemView.findViewById(R.id.collection_text_user_name);
        mTime = (TextView) itemView.findViewById(R.id.collection_text_time);
    }

    /**
     * 设置群成员或好友昵称
     *
     * @param name 昵称
     */
    public void setUserName(String name) {
        mUserName.setText(name);
    }

    /**
     * 设置收藏的消息时间
     *
     * @param time 消息时间
     */
    public void setTime(long time) {
        mTime.setText(MessageStrategy.messageTimeFormat(time));
    }
}
