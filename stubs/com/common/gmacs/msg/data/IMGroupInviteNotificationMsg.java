// Working replacement for the IM SDK's group invitation notice (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import android.text.SpannableStringBuilder;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.pair.Pair;

import java.util.ArrayList;

public class IMGroupInviteNotificationMsg extends IMMessage {
    public CharSequence text;
    public int textPosStart, textPosEnd;
    public String inviteId, inviteReason;
    public Pair operator;
    public ArrayList<Pair> targets = new ArrayList<>();
    public transient SpannableStringBuilder showTextCache;

    @Override
    public String getShowType() {
        return "auth_tip";
    }

    @Override
    public String getPlainText() {
        return text == null ? "" : text.toString();
    }
}
