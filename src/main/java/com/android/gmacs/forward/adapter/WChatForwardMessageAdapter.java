/*
 * Backs a list of conversations for forwarding, with one row per TalkExtend showing an avatar, the
 * other party's name and a divider. getView reuses a recycled row through a ViewHolder kept in the
 * view's tag. For group talks it uses group default images and either one avatar URL or several;
 * single-user talks use the default avatar. Only the last row gets a transparent divider.
 */
package com.android.gmacs.forward.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.conversation.business.TalkExtend;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;

import java.util.List;

public class WChatForwardMessageAdapter extends BaseAdapter {
    private Context mContext;
    private List<TalkExtend> talkList;

    public WChatForwardMessageAdapter(Context context, List<TalkExtend> talkList){
        this.mContext = context;
        this.talkList = talkList;
    }

    @Override
    public int getCount() {
        // Assumes talkList is non-null; there is no null guard here.
        return talkList.size();
    }

    @Override
    public Object getItem(int position) {
        return talkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is supplied. Its child views are looked up
        // once and cached in the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wchat_forward_message_item, parent, false);
            holder = new ViewHolder();
            holder.userAvatar = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.divider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TalkExtend talkExtend = talkList.get(position);
        Talk talk = talkExtend.getTalk();
        if(TalkType.isGroupTalk(talk)){
            holder.userAvatar.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry).setErrorImageResId(R.drawable.gmacs_ic_groups_entry);
            // A group talk with no single avatar URL, whose other party is a Group, gets the
            // several URLs from getAvatarUrls. Every other group talk uses the single avatar URL,
            // even if it is empty.
            if(TextUtils.isEmpty(talkExtend.getAvatar()) && talk.mTalkOtherUserInfo instanceof Group){
                holder.userAvatar.setImageUrls(talkExtend.getAvatarUrls());
            } else {
                holder.userAvatar.setImageUrl(talkExtend.getAvatar());
            }
        } else {
            // Single-user talks use the default avatar both as placeholder and as error image.
            holder.userAvatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                    .setImageUrl(talkExtend.getAvatar());
        }

        // With five rows, only index 4 gets the transparent divider. Every other row is reset to
        // the divider color, because a recycled row may still carry the transparent background.
        if (position == talkList.size()-1){
            holder.divider.setBackgroundResource(R.color.transparent);
        } else {
            holder.divider.setBackgroundResource(R.color.conversation_list_divider);
        }
        holder.name.setText(talkExtend.getTalkOtherName());
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    private class ViewHolder{
        NetworkImageView userAvatar;
        TextView name;
        View divider ;
    }
}
