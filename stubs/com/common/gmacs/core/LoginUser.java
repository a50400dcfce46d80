// Working replacement for the IM SDK's login credentials (com.common.gmacs, not served).
package com.common.gmacs.core;

public class LoginUser {
    final String userId, token, deviceId;
    final int source;

    public LoginUser(String userId, int source, String token, String deviceId) {
        this.userId = userId;
        this.source = source;
        this.token = token;
        this.deviceId = deviceId;
    }
}
