// Working replacement for the IM SDK's group notification tip (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import android.text.SpannableStringBuilder;

import com.common.gmacs.msg.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class IMGroupNotificationMsg extends IMMessage {
    public CharSequence text;
    public List<UserSpan> users = new ArrayList<>();
    public transient SpannableStringBuilder showTextCache;

    public static class UserSpan {
        public String id;
        public int source, posStart, posEnd;
    }

    @Override
    public String getShowType() {
        return "operation_tip";
    }

    @Override
    public String getPlainText() {
        return text == null ? "" : text.toString();
    }
}
