// Working replacement for the IM SDK's message content base (com.common.gmacs, not served): show type, plain text, JSON copy.
package com.common.gmacs.msg;

import com.common.gmacs.parse.message.Message;

public abstract class IMMessage {
    /** The message that holds this content; not part of the content's JSON. */
    public transient Message message;
    public String extra;

    /** A literal per type (MessageStrategy compares show types by identity). */
    public abstract String getShowType();

    public String getPlainText() {
        return "";
    }

    /** Every content raises a notification when it arrives. */
    public boolean isNotice() {
        return true;
    }

    public IMMessage copy() {
        try {
            return MsgCodec.decodeMessage(MsgCodec.encodeMessage(this));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        try {
            return MsgCodec.encodeMessage(this).toString();
        } catch (Exception e) {
            return super.toString();
        }
    }
}
