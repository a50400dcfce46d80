// Working replacement for the IM SDK's tip line content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMTipMsg extends IMMessage {
    public String mText;

    @Override
    public String getShowType() {
        return "tip";
    }

    @Override
    public String getPlainText() {
        return mText == null ? "" : mText;
    }
}
