/*
 * Callbacks that ListViewDelegate passes into its list adapter so message items can reach the
 * hosting chat screen: start a chat, quick-reply, quote, insert an @ mention, re-edit a revoked
 * message, resend, refresh the UI and hide the soft keyboard.
 */
package com.android.gmacs.chat.view;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.ImQuoteContent;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;

public interface IMMessageListener {
    void onStartNewChat(String targetId, int source);

    IMMessage getNextIMMessage(IMMessage content);

    void onQuickReply(IMMessage content);

    void insertAtText(GroupMember info);

    void onHideInputSoft(Runnable runnable);

    void refreshUI();

    void editRevokedMessage(CharSequence reEditContent, Message.AtInfo[] atInfoArray);

    void onQuoteMessage(ImQuoteContent quoteContent);

    void reSendMessage(Message message);

    void openInputActivity(IMMessage content);
}
