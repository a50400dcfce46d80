// Working replacement for the IM SDK's audio/video call record content (com.common.gmacs, not served).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;

public class IMCallMsg extends IMMessage {
    public int callType, durationInSeconds, finalState;

    @Override
    public String getShowType() {
        return "call";
    }

    @Override
    public String getPlainText() {
        return callType == 1 ? "[视频通话]" : "[语音通话]";
    }
}
