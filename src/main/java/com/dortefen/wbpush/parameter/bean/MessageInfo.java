package com.dortefen.wbpush.parameter.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own part of a push message (the "custom_content" JSON). The whole object is kept as
 * the message content the app parses; its "msgId" names the message.
 */
public class MessageInfo {

    public String messageId;

    public String content;

    public void decode(JSONObject json) throws JSONException {
        messageId = json.optString("msgId");
        content = json.toString();
    }
}
