package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * Answer to an SMS or voice code request.
 */
public class VerifyMsgBean {
    private final JSONObject data;

    public VerifyMsgBean(JSONObject json) {
        data = json;
    }

    public int getCode() {
        return data.optInt("code", -1);
    }

    public String getMsg() {
        return data.optString("msg");
    }

    public String getTokenCode() {
        return data.optString("tokenCode");
    }

    /**
     * True when a voice code may be asked for instead.
     */
    public boolean isVoice() {
        return data.optBoolean("voice");
    }

    public int getSmsCodeType() {
        return data.optInt("smsCodeType");
    }

    /**
     * Seconds of the SMS countdown after which the voice code is offered.
     */
    public int getCountdownTime() {
        return data.optInt("countdownTime");
    }
}
