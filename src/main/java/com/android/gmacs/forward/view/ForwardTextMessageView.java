/*
 * Row for plain-text forwarded messages. initView inflates the layout and caches its four child
 * views, and setDataForView then fills them. The two must be called in that order, or the cached
 * fields are still null when binding.
 */
package com.android.gmacs.forward.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.business.MessageStrategy;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.message.BatchForwardMsgItem;

class ForwardTextMessageView extends ForwardMessageView {

    private TextView nickName;
    private TextView content;

    private NetworkImageView avatar;
    private TextView time;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parentView) {
        // Inflated with attachToRoot false, so the caller is left to add the returned view to the
        // parent.
        mContentView = inflater.inflate(R.layout.wchat_adapter_forward_msg_text_layout, parentView, false);
        nickName = (TextView) mContentView.findViewById(R.id.tv_nickname);
        content = (TextView) mContentView.findViewById(R.id.tv_content);
        avatar = (NetworkImageView) mContentView.findViewById(R.id.iv_avatar);
        time = (TextView) mContentView.findViewById(R.id.tv_time);
        return mContentView;
    }

    @Override
    public void setDataForView(BatchForwardMsgItem imMessage) {
        super.setDataForView(imMessage);
        nickName.setText(imMessage.sender_name);
        // Shows the content's plain-text form directly in a TextView, instead of embedding a card
        // the way the universal row does.
        content.setText(imMessage.message.getMsgContent().getPlainText());
        avatar.setImageUrl(imMessage.avatar);
        time.setText(MessageStrategy.messageTimeFormat(imMessage.message.mMsgUpdateTime));
    }
}
