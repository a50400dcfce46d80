/*
 * Holds a passport answer. Code and message are copied out of the JSON when it is parsed. Every
 * other field is read from the raw JSON on each call, so a missing key gives an empty string,
 * false or null, with no exception.
 */
package com.dortefen.loginsdk.model;

import org.json.JSONObject;

/**
 * A passport answer: code 0 is success, msg the text to show, the other fields as the server sent
 * them.
 */
public class PassportCommonBean {
    /**
     * The no-arg bean starts as code -1 with an empty message and an empty JSON object. It is a
     * failure until setCode changes that, and its getters still work.
     */
    private int code = -1;
    private String msg = "";
    private JSONObject data = new JSONObject();

    public PassportCommonBean() {
    }

    public PassportCommonBean(JSONObject json) {
        // The json must not be null, because optInt is called on it on the next line.
        data = json;
        // A missing code reads as -1, which isSucc treats as failure.
        code = json.optInt("code", -1);
        msg = json.optString("msg");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSucc() {
        return code == 0;
    }

    public String getVcodekey() {
        return data.optString("vcodekey");
    }

    public boolean isProxyRegister() {
        // A missing flag reads as false, so a login answer stops listening unless the server sets
        // it.
        return data.optBoolean("proxyRegister");
    }

    public String getRegToken() {
        return data.optString("regToken");
    }

    public String getDirectUrl() {
        return data.optString("directUrl");
    }

    public String getChallengeToken() {
        return data.optString("challengeToken");
    }

    public String getToken() {
        return data.optString("token");
    }

    public String getUserId() {
        return data.optString("userId");
    }

    public String getPpu() {
        return data.optString("ppu");
    }

    public String getUserName() {
        return data.optString("userName");
    }

    public String getMobile() {
        return data.optString("mobile");
    }

    public String getBiometricToken() {
        return data.optString("biometricToken");
    }

    public ActionBean getActionBean() {
        // This is null when the answer has no action object. Inside the object, a missing action
        // or challengeId reads as 0.
        JSONObject action = data.optJSONObject("action");
        return action == null ? null : new ActionBean(action.optInt("action"), action.optInt("challengeId"));
    }

    /**
     * What the server asks the client to do next, e.g. action 2 with challenge 4 is a local
     * biometric check.
     */
    public static class ActionBean {
        private final int action;
        private final int challengeId;

        ActionBean(int action, int challengeId) {
            this.action = action;
            this.challengeId = challengeId;
        }

        public int getAction() {
            return action;
        }

        public int getChallengeId() {
            return challengeId;
        }
    }
}
