// Working replacement for the IM SDK's client options (com.common.gmacs, not served).
package com.common.gmacs.core;

public class SDKOptions {
    private final String appId;
    private boolean consoleLogEnable;
    private String clientType;

    public SDKOptions(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isConsoleLogEnable() {
        return consoleLogEnable;
    }

    public void setConsoleLogEnable(boolean consoleLogEnable) {
        this.consoleLogEnable = consoleLogEnable;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
