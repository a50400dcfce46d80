package com.android.gmacs.chat.view.card;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMCallMsg;

/**
 * Record of an audio or video call, with its length when it was answered.
 */
public class IMCallMsgView extends IMBubbleTextView {
    @Override
    protected CharSequence text(IMMessage imMessage) {
        IMCallMsg call = (IMCallMsg) imMessage;
        return call.durationInSeconds > 0 ? call.getPlainText() + " " + com.common.gmacs.utils.StringUtil.secondsToClockTime(call.durationInSeconds) : call.getPlainText();
    }
}
