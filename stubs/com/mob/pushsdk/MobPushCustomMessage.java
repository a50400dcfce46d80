// Plain stand-in for the push vendor's pass-through message (com.mob.pushsdk.MobPushCustomMessage, not served).
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushCustomMessage {
    private final String messageId;
    private final String content;
    private final HashMap<String, String> extrasMap;

    public MobPushCustomMessage(String messageId, String content, HashMap<String, String> extrasMap) {
        this.messageId = messageId;
        this.content = content;
        this.extrasMap = extrasMap == null ? new HashMap<>() : extrasMap;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }

    @Override
    public String toString() {
        return "MobPushCustomMessage{messageId=" + messageId + ", content=" + content + ", extras=" + extrasMap + "}";
    }
}
