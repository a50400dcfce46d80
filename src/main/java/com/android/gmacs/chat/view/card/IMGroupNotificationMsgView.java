/*
 * Shows a group notification as a single tip line in which each user range of the raw text is
 * replaced by that user's display name: the current account becomes the YOU constant and other
 * users are looked up through the chat view's group members. The replaced text is built once per
 * message and stored on the message in showTextCache, so later binds of the same message reuse it.
 * The static replace method can also be called elsewhere with a limit on how many ranges to
 * rewrite.
 */
package com.android.gmacs.chat.view.card;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.logic.IGroupMemberDelegate;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.parse.contact.GroupMember;

import java.util.List;

public class IMGroupNotificationMsgView extends IMMessageView {

    private static final String YOU = "你";

    private static void replace(WChatClient wChatClient, Editable spannable, List<IMGroupNotificationMsg.UserSpan> users, IGroupMemberDelegate iGroupMemberDelegate) {
        // Integer.MAX_VALUE as the limit means every span in the list is processed.
        replace(wChatClient, spannable, users, iGroupMemberDelegate, Integer.MAX_VALUE);
    }

    public static void replace(WChatClient wChatClient, Editable spannable, List<IMGroupNotificationMsg.UserSpan> users, IGroupMemberDelegate iGroupMemberDelegate, int replaceCount) {
        if (!TextUtils.isEmpty(spannable) && users != null && users.size() > 0) {
            // Only the first replaceCount spans are considered; for example 5 spans with a limit
            // of 2 rewrites spans 0 and 1.
            int size = Math.min(replaceCount, users.size());
            // Walks from the last span to the first, so a name of a different length never shifts
            // the offsets of spans not yet replaced, provided spans are ordered by position. With
            // spans [2,6) and [10,14), replacing 10..14 with a 3-char name leaves 2..6 valid.
            for (int i = size - 1; i >= 0; i--) {
                IMGroupNotificationMsg.UserSpan user = users.get(i);
                if (user == null) {
                    continue;
                }
                String name = "";
                if (wChatClient.isSelf(user.id, user.source)) {
                    name = YOU;
                } else if (iGroupMemberDelegate != null) {
                    GroupMember member = iGroupMemberDelegate.getGroupMember(user.id, user.source);
                    if (member != null) {
                        name = member.getNameToShow();
                    }
                }
                // An unresolved name or an out-of-range span leaves that part of the original text
                // untouched.
                if (!TextUtils.isEmpty(name) && user.posStart >= 0 && user.posEnd <= spannable.length() && user.posStart < user.posEnd) {
                    spannable.replace(user.posStart, user.posEnd, name);
                }
            }
        }
    }

    /**
     * Resolves members through chatVV, so it is only usable once chatVV is set on this view.
     */
    private IGroupMemberDelegate iGroupMemberDelegate = new IGroupMemberDelegate() {
        @Override
        public GroupMember getGroupMember(String accountId, int accountSource) {
            return chatVV.getGroupMember(accountId, accountSource);
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_tip, parent, false);
        return mContentView;
    }

    @Override
    public void setDataForView(IMMessage imMessage) {
        super.setDataForView(imMessage);
        IMGroupNotificationMsg wtMsg = (IMGroupNotificationMsg) mIMMessage;
        // A null cache means the text has not yet been built for this message object.
        if (wtMsg.showTextCache == null) {
            wtMsg.showTextCache = new SpannableStringBuilder(wtMsg.text);
            replace(chatVV.getWChatClient(), wtMsg.showTextCache, wtMsg.users, iGroupMemberDelegate);
        }
        ((TextView) mContentView).setText(wtMsg.showTextCache);
    }
}
