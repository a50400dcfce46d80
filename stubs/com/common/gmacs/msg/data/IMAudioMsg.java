// Working replacement for the IM SDK's voice message content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMAudioMsg extends IMMessage {
    public String url, localUrl;
    public int duration;

    @Override
    public String getShowType() {
        return "audio";
    }

    @Override
    public String getPlainText() {
        return "[语音]";
    }
}
