/*
 * Renders a group invitation card. It inflates a left or right layout depending on the sender,
 * shows the title and the member avatars, and writes the invite text with the sender's name
 * swapped into a quoted placeholder range. A click on the card opens the invite detail screen,
 * passing the client index and the invite's group and member data as extras.
 */
package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.WChatInviteDetailActivity;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMGroupInviteCardMsg;

public class IMInvitedCardMsgView extends IMMessageView {
    private NetworkImageView mAvatar;
    private TextView mText;
    private TextView mTitle;
    /**
     * Set in setDataForView and read later by jumpActivity, so a click must come after a bind.
     */
    IMGroupInviteCardMsg invitedCardMsg;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        // isSentBySelf has to be known before inflation, because it picks which of the two layouts
        // is used.
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_invited_card, parent, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_invited_card, parent, false);
        }
        // The card is always sized to the full maxWidth given, while its height follows the
        // content.
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTitle = mContentView.findViewById(R.id.title);
        mText = mContentView.findViewById(R.id.text);
        mAvatar = mContentView.findViewById(R.id.avatar);
        // onClick only reacts when the clicked view carries the invited_card id.
        mContentView.setOnClickListener(this);
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        invitedCardMsg = (IMGroupInviteCardMsg) mIMMessage;
        mTitle.setText(invitedCardMsg.title);
        mAvatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                .setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                .setImageUrls(invitedCardMsg.membersAvatar);
        // Without self info, the text is shown as it came, without the sender's name.
        if (chatVV.getSelfUserInfo() == null) {
            mText.setText(invitedCardMsg.default_text);
            return;
        }
        String name_to_show;
        // Messages sent by this account use the account's own name; otherwise the other chat
        // user's name is used, or an empty string if that user is unknown.
        if (isSentBySelf) {
            name_to_show = chatVV.getSelfUserInfo().getNameToShow();
        } else {
            name_to_show = chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getNameToShow() : "";
        }
        String default_text = invitedCardMsg.default_text;
        // The range is checked against the text so substring cannot throw; otherwise default_text
        // is shown unchanged.
        if (!TextUtils.isEmpty(default_text) && invitedCardMsg.pos_start >= 0
                && invitedCardMsg.pos_start <= invitedCardMsg.pos_end
                && invitedCardMsg.pos_end <= default_text.length()) {
            String oldString = default_text.substring(invitedCardMsg.pos_start, invitedCardMsg.pos_end);
            // The quotes are added even when the fallback placeholder is kept. For text of length
            // 12 with pos_start 0, pos_end 3 and name "Ann", the result is "\"Ann\"" followed by
            // chars 3 to 11.
            String newString = "\"" + (TextUtils.isEmpty(name_to_show) ? oldString : name_to_show) + "\"";
            // Only the placeholder text between pos_start and pos_end is swapped.
            default_text = default_text.substring(0, invitedCardMsg.pos_start) + newString
                    + default_text.substring(invitedCardMsg.pos_end);
        }
        mText.setText(default_text);
    }

    @Override
    public void onClick(View v) {
        if (R.id.invited_card == v.getId()) {
            jumpActivity();
        }
    }

    private void jumpActivity() {
        Intent intent = new Intent(mContentView.getContext(), WChatInviteDetailActivity.class);
        // The index lets the detail screen pick the same WChatClient instance instead of receiving
        // the object itself.
        intent.putExtra("clientIndex", WChatClient.indexOf(chatVV.getWChatClient()));
        intent.putExtra("members_avatar", invitedCardMsg.membersAvatar);
        intent.putExtra("members_name", invitedCardMsg.membersName);
        intent.putExtra("sendBySelf", isSentBySelf);
        intent.putExtra("groupId", invitedCardMsg.groupId);
        intent.putExtra("groupSource", invitedCardMsg.groupSource);
        intent.putExtra("inviteId", invitedCardMsg.invite_id);
        mContentView.getContext().startActivity(intent);
    }
}
