/*
 * Renders an edit-notice message as a one-line tip whose text names who made the edit, with a
 * clickable suffix for the sender's own edits of text messages. setDataForView picks a display
 * name, substitutes it into the message's plain text, then builds and caches a spannable on the
 * message object. extractRevokeMessage attaches a ClickSpan to that suffix, and a tap hands the
 * stored original text and at-info back to the message listener.
 */
package com.android.gmacs.chat.view.card;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.IMMessageListener;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.TalkType;

import java.lang.ref.WeakReference;

public class IMModifyMsgView extends IMMessageView {

    @Override
    protected View initView(LayoutInflater inflate, ViewGroup parentView, int leftRightPadding) {
        // LinkMovementMethod is what makes the ClickSpan respond to taps. Without it the suffix
        // would be styled but inert.
        mContentView = inflate.inflate(R.layout.gmacs_adapter_msg_content_tip, parentView, false);
        ((TextView) mContentView).setMovementMethod(LinkMovementMethod.getInstance());
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage iMMessage) {
        super.setDataForView(iMMessage);
        // Stops before any name lookup when the message or the chatVV host is missing, since every
        // branch below dereferences them.
        if (iMMessage == null || iMMessage.message == null || chatVV == null) {
            return;
        }
        if (iMMessage instanceof IMModifyMsg) {
            IMModifyMsg mIMMessage = (IMModifyMsg) this.mIMMessage;
            boolean isGroupMsg = TalkType.isGroupTalk(mIMMessage.message);
            boolean isSelf = iMMessage.message.isSentBySelf;
            String name = "";
            // The name comes from the self label if the sender is the user, the group member in a
            // group talk, or the other user otherwise. It stays empty if lookup fails.
            if (isSelf) {
                name = "你";
            } else if (isGroupMsg) {
                GroupMember groupMember = chatVV.getGroupMember(iMMessage.message.mSenderInfo.mUserId, iMMessage.message.mSenderInfo.mUserSource);
                if (groupMember != null) {
                    name = groupMember.getNameToShow();
                }
            } else if (chatVV.getOtherUserInfo() != null) {
                name = chatVV.getOtherUserInfo().getNameToShow();
            }

            // 解析名字
            String plainText = mIMMessage.getPlainText();
            if (!TextUtils.isEmpty(plainText) && mIMMessage.canReplaceName()) {
                String replacedName = plainText.substring(mIMMessage.replaceStart, mIMMessage.replaceEnd);
                if (TextUtils.isEmpty(name)) {
                    name = replacedName;
                }
                // Every occurrence of the placeholder is replaced, not only the one at
                // replaceStart. Other senders' names are wrapped in double quotes.
                plainText = plainText.replace(replacedName , isSelf ? name : "\"" + name + "\"");
            }

            // 收到一个可编辑消息的Card进行解析
            if (mIMMessage.spannableString == null) {
                mIMMessage.spannableString = new SpannableStringBuilder(plainText);
                String modifyTip = "";
                // The edit suffix is added only for the user's own edits of a text-type original.
                if (mIMMessage.isOriginMessageTextType() && isSelf) {
                    modifyTip = " 重新编辑";
                }
                extractRevokeMessage(mIMMessage.spannableString, modifyTip, mIMMessage.replacedMessageText, mIMMessage.message.atInfoArray);
            }
            ((TextView) mContentView).setText(mIMMessage.spannableString);
        }
    }

    private void extractRevokeMessage(SpannableStringBuilder s, String format, final CharSequence content, final Message.AtInfo[] atInfos) {
        if (content == null || content.length() == 0 || s == null || s.length() == 0) {
            return;
        }


        // The span runs from the old end to the new end. For example, a 10-char text plus a 5-char
        // suffix gives a span from 10 to 15. With an empty suffix both indices are equal and the
        // span is empty.
        int lastIndex = s.length();
        if (!TextUtils.isEmpty(format))
            s.append(format);

        int endIndex = s.length();

        s.setSpan(new ClickSpan(content, atInfos, mMessageListener), lastIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static class ClickSpan extends ClickableSpan {

        /**
         * The weak reference keeps the cached span on the message from holding the listener alive.
         */
        WeakReference<IMMessageListener> listenerWeakReference;
        CharSequence oldData;

        Message.AtInfo[] atInfos;

        ClickSpan(CharSequence oldData, Message.AtInfo[] atInfos, IMMessageListener listener) {
            listenerWeakReference = new WeakReference<>(listener);
            this.oldData = oldData;
            this.atInfos = atInfos;
        }

        @Override
        public void onClick(View widget) {
            IMMessageListener messageListener = listenerWeakReference.get();
            if (messageListener != null) {
                messageListener.editRevokedMessage(oldData, atInfos);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4C8ED8"));
            // Only the color is overridden. The underline that ClickableSpan draws by default is
            // turned off.
            ds.setUnderlineText(false);
        }
    }
}
