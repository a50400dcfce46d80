/*
 * Wraps the carrier gateway's JSON answer and reads each field on demand. A missing key gives the
 * JSON default.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * Answer of the carrier gateway: the masked local number, the session and its login token.
 */
public class GatewayInfoBean {
    private final JSONObject data;

    public GatewayInfoBean(JSONObject json) {
        data = json;
    }

    public int getCode() {
        // A missing code reads as -1 and never as 0, so an answer without a code is not taken as
        // success.
        return data.optInt("code", -1);
    }

    public int getOperator() {
        // A missing operator reads as 0.
        return data.optInt("operator");
    }

    public String getSessionId() {
        return data.optString("sessionId");
    }

    public String getData() {
        return data.optString("data");
    }

    public String getPhone() {
        return data.optString("phone");
    }

    public boolean needJumpPhoneDynamicLogin() {
        return data.optBoolean("jumpPhoneLogin");
    }

    public boolean hasForbid() {
        return data.optBoolean("forbid");
    }
}
