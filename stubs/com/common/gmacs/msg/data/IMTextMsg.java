// Working replacement for the IM SDK's text message content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import android.text.SpannableStringBuilder;

import com.common.gmacs.msg.IMMessage;

public class IMTextMsg extends IMMessage {
    public CharSequence mMsg;
    public transient SpannableStringBuilder spannableString;
    public ImQuoteContent imQuoteContent;

    public IMTextMsg() {
    }

    public IMTextMsg(String msg, String extra) {
        mMsg = msg;
        this.extra = extra;
    }

    @Override
    public String getShowType() {
        return "text";
    }

    @Override
    public String getPlainText() {
        return mMsg == null ? "" : mMsg.toString();
    }
}
