// Working replacement for the IM SDK's revoked/modified message tip (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import android.text.SpannableStringBuilder;

import com.common.gmacs.msg.IMMessage;

public class IMModifyMsg extends IMMessage {
    public String mText;
    public int replaceStart = -1, replaceEnd = -1;
    public transient SpannableStringBuilder spannableString;
    /** The revoked text, kept for re-editing when the original was a text message. */
    public CharSequence replacedMessageText;
    public String originShowType;

    @Override
    public String getShowType() {
        return "modify_msg";
    }

    @Override
    public String getPlainText() {
        return mText == null ? "" : mText;
    }

    public boolean canReplaceName() {
        return mText != null && replaceStart >= 0 && replaceEnd <= mText.length() && replaceStart < replaceEnd;
    }

    public boolean isOriginMessageTextType() {
        return "text".equals(originShowType);
    }
}
