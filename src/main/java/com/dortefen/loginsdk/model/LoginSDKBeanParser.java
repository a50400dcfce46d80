/*
 * Turns a passport answer and its request into the LoginSDKBean that the SDK reports.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

public final class LoginSDKBeanParser {
    private LoginSDKBeanParser() {
    }

    public static LoginSDKBean getLoginSDKBean(PassportCommonBean bean, Request request) {
        // A null request gives operate 0.
        int operate = request == null ? 0 : request.getOperate();
        // A null answer gives code -1 with an empty message and user id.
        return bean == null ? new LoginSDKBean(operate, -1, "", "")
                : new LoginSDKBean(operate, bean.getCode(), bean.getMsg(), bean.getUserId());
    }
}
