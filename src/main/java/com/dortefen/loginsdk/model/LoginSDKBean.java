package com.dortefen.loginsdk.model;

/**
 * The result the SDK reports for a request: its operate, the server code and message, and the
 * user.
 */
public class LoginSDKBean {
    private final int operate;
    private final int code;
    private final String msg;
    private final String userId;

    public LoginSDKBean(int operate, int code, String msg, String userId) {
        this.operate = operate;
        this.code = code;
        this.msg = msg;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "LoginSDKBean{operate=" + operate + ", code=" + code + ", msg=" + msg + ", userId=" + userId + '}';
    }
}
