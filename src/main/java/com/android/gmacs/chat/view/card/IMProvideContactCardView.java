package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.WChatContactWayActivity;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMProvideCardContactInfoMsg;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * Message bubble for a contact-card message. Tapping it opens the contact-way screen about the
 * other party, but only when the bound message is an IMProvideCardContactInfoMsg.
 */
public class IMProvideContactCardView extends IMMessageView {

    private TextView mContactCardTitle;

    private TextView mContactCardContent;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup, int maxWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_provide_contact_card, viewGroup, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_provide_contact_card, viewGroup, false);
        }
        // The bubble is always exactly maxWidth wide. Only its height follows the content.
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        mContactCardTitle = (TextView) mContentView.findViewById(R.id.tv_request_contact_card_title);
        mContactCardContent = (TextView) mContentView.findViewById(R.id.tv_request_contact_card_content);

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Other message types bound to this view ignore the tap, apart from the analytics
                // call above.
                if (mIMMessage instanceof IMProvideCardContactInfoMsg) {
                    Intent i = new Intent(mContentView.getContext(), WChatContactWayActivity.class);
                    // The user id and source identify the other party, while the name and avatar
                    // come from the current user's own info.
                    i.putExtra("userId", chatVV.getOtherId());
                    i.putExtra("userSource", chatVV.getOtherSource());
                    i.putExtra("name", chatVV.getSelfUserInfo().getName());
                    i.putExtra("avatar", chatVV.getSelfUserInfo().getAvatar());
                    i.putExtra("clientIndex", WChatClient.indexOf(chatVV.getWChatClient()));
                    i.putExtra("showMethod", "Card");

                    // Shop extras are sent only when shop params exist. Without them the activity
                    // receives no shopId or shopSource.
                    if (chatVV.getShopParams() != null) {
                        i.putExtra("shopId", chatVV.getShopParams().getShopId());
                        i.putExtra("shopSource", chatVV.getShopParams().getShopSource());
                    }

                    mContentView.getContext().startActivity(i);
                }
            }
        });

        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage msg) {
        super.setDataForView(msg);

        // This throws ClassCastException if the view is bound to any other message type.
        IMProvideCardContactInfoMsg imProvideCardContactInfoMsg = (IMProvideCardContactInfoMsg) msg;

        mContactCardTitle.setText(String.format(mContentView.getContext().getResources().getString(R.string.request_contact_card_title), ""));
        // The card body names the other party, taken from chatVV's other-user info.
        String otherName = chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getName() : "";
        mContactCardContent.setText(String.format(mContentView.getContext().getResources().getString(R.string.request_contact_card_content), otherName));
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        return getDefault(mIMMessage);
    }
}
