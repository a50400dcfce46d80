// Working replacement for the IM SDK's talk-type tests (com.common.gmacs, not served).
package com.common.gmacs.parse.talk;

import com.common.gmacs.core.Gmacs;
import com.common.gmacs.parse.message.Message;

public class TalkType {
    public static boolean isGroupTalk(Message message) {
        return message != null && message.mTalkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue();
    }

    public static boolean isGroupTalk(Talk talk) {
        return talk != null && talk.mTalkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue();
    }

    public static boolean isNormalTalk(Message message) {
        return message != null && message.mTalkType == Gmacs.TalkType.TALKTYPE_NORMAL.getValue();
    }

    /** No talk of this replacement is anonymous (a temporary talk with a device instead of a user). */
    public static boolean isAnonymousTalk(Talk talk) {
        return false;
    }
}
