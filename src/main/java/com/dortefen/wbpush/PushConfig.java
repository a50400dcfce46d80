/*
 * Holds the settings that Push.initPush receives. Push reads three flags back: the log flag
 * switches Logger, the jump flag decides whether a received message is also shown as a
 * notification, and the environment flag answers getEnvironment. Each flag is false until its
 * setter runs.
 */
package com.dortefen.wbpush;

/**
 * Settings handed to Push.initPush; every setter returns this config so calls can be chained.
 */
public class PushConfig {

    private String appId;
    private String appKey;
    private String appPn;
    private boolean enableMiPush;
    private boolean enableLog;
    private boolean enableJump;
    private boolean onlineEnvironment;
    private boolean enableUpdateHms;

    public PushConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PushConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public PushConfig setAppPn(String appPn) {
        this.appPn = appPn;
        return this;
    }

    public PushConfig setEnableMiPush(boolean enableMiPush) {
        this.enableMiPush = enableMiPush;
        return this;
    }

    public PushConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    /**
     * false, the default, makes showNotification return without posting anything.
     */
    public PushConfig setEnableJump(boolean enableJump) {
        this.enableJump = enableJump;
        return this;
    }

    /**
     * Read back by Push.getEnvironment, which also answers false while no config has been given.
     */
    public PushConfig setOnlineEnvironment(boolean onlineEnvironment) {
        this.onlineEnvironment = onlineEnvironment;
        return this;
    }

    public PushConfig setEnableUpdateHms(boolean enableUpdateHms) {
        this.enableUpdateHms = enableUpdateHms;
        return this;
    }

    public boolean isEnableJump() {
        return enableJump;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isOnlineEnvironment() {
        return onlineEnvironment;
    }
}
