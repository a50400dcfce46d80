/*
 * Shows a group-invite notification as tip text, with a clickable part that opens
 * InviteConfirmationActivity carrying the invite details. The styled text is built once and cached
 * on the message in showTextCache, so later bindings reuse it instead of rebuilding the span.
 */
package com.android.gmacs.chat.view.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.InviteConfirmationActivity;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMGroupInviteNotificationMsg;

public class IMGroupInviteNotificationMsgView extends IMMessageView {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parentView, int maxWidth) {
        mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_tip, parentView, false);
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        IMGroupInviteNotificationMsg msg = (IMGroupInviteNotificationMsg) mIMMessage;
        // Built only on the first binding. The client index is captured then and kept inside the
        // cached span.
        if (msg.showTextCache == null) {
            msg.showTextCache = new SpannableStringBuilder(msg.text);
            // Both text positions are shifted down by one and the end is exclusive. For example,
            // textPosStart 3 and textPosEnd 7 give a span over characters 2 to 5.
            msg.showTextCache.setSpan(new ClickSpanExtend(WChatClient.indexOf(chatVV.getWChatClient()), msg), ((IMGroupInviteNotificationMsg) imMessage).textPosStart - 1, ((IMGroupInviteNotificationMsg) imMessage).textPosEnd - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) mContentView).setText(msg.showTextCache);
        ((TextView) mContentView).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps its own client index and message so the click can build the intent without the view.
     */
    private static class ClickSpanExtend extends ClickableSpan {
        int clientIndex;
        IMGroupInviteNotificationMsg msg;

        ClickSpanExtend(int clientIndex, IMGroupInviteNotificationMsg msg) {
            this.clientIndex = clientIndex;
            this.msg = msg;
        }

        @Override
        public void onClick(View widget) {
            // The intent carries the client index, invite id, operator and targets (in a bundle),
            // group id and source (from the receiver info), invite reason and message id.
            Intent intent = new Intent(widget.getContext(), InviteConfirmationActivity.class);
            intent.putExtra("clientIndex", clientIndex);
            intent.putExtra("inviteId", msg.inviteId);
            Bundle bundle = new Bundle();
            bundle.putParcelable("operator", msg.operator);
            bundle.putParcelableArrayList("targets", msg.targets);
            intent.putExtras(bundle);
            intent.putExtra("groupId", msg.message.mReceiverInfo.mUserId);
            intent.putExtra("groupSource", msg.message.mReceiverInfo.mUserSource);
            intent.putExtra("inviteReason", msg.inviteReason);
            intent.putExtra("msgId", msg.message.mMsgId);
            widget.getContext().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.rgb(80, 188, 247));
            ds.setUnderlineText(false);
        }
    }
}
