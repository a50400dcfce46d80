/*
 * Entry point the host calls once before using the SDK. register sets up everything in a fixed
 * order: the application context first, then the log level, then the init processors in sequence,
 * each given the same LoginConfig. After that it registers for network changes and finally calls
 * the optional callback. LoginConfig is a chainable settings object whose setters return it, and
 * the processors read its values through the getters.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.init.BridgeInitProcessor;
import com.dortefen.loginsdk.init.LastInitProcessor;
import com.dortefen.loginsdk.init.NetworkInitProcessor;
import com.dortefen.loginsdk.init.SetValueProcessor;
import com.dortefen.loginsdk.init.VersionLogProcessor;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.utils.NetworkHelper;

import java.util.List;

/**
 * Entry of the login SDK: register runs the init steps with the host's configuration.
 */
public final class LoginSdk {

    /**
     * Selects online or offline servers, and it is online unless the host calls setLoginEnvirment.
     */
    public enum Environment {
        ENVIRONMENT_ONLINE, ENVIRONMENT_OFFLINE
    }

    public interface RegisterCallback {
        void onInitialized();
    }

    private LoginSdk() {
    }

    /**
     * The settings and bridges are in place when this returns; network config, the version banner
     * and the last steps (gateway check, biometric warm-up, privacy grants) finish in the
     * background.
     */
    public static void register(Context context, LoginConfig config, RegisterCallback callback) {
        // Only the application context is stored, so no activity is held. ConfigUtil, LoginClient
        // and LoginRegionChecker read this value, so it is set before anything else.
        WubaSetting.applicationContext = context.getApplicationContext();
        // The level stays 0 when the host never called setLogLevel.
        LOGGER.setLogLevel(config.logLevel);
        // The processors run one after another in this order and share the same config.
        new SetValueProcessor(config).execute();
        new BridgeInitProcessor(config).execute();
        new NetworkInitProcessor(config).execute();
        new VersionLogProcessor(config).execute();
        LastInitProcessor.start(config);
        // Registers for network changes once the init steps have been started.
        NetworkHelper.Companion.getInstance().registerNetworkCallback();
        // The callback is optional. It runs on the calling thread as soon as the steps have been
        // started, so the background steps may not have finished yet.
        if (callback != null) {
            callback.onInitialized();
        }
    }

    /**
     * Settings of register. Each setter returns the same object, so calls chain, and a value that
     * is never set keeps its field default.
     */
    public static class LoginConfig {
        private int logLevel;
        private String productId;
        private String bizPath;
        private String bizDomain;
        private String appName;
        private String appId;
        private String gatewayLoginAppId;
        private String loginSpecialTip;
        /**
         * Online unless changed through setLoginEnvirment.
         */
        private Environment environment = Environment.ENVIRONMENT_ONLINE;
        private boolean loginRelyOnUserInfo;
        private boolean thirdLoginViewIsShow;
        private int logoID;
        private LoginActionLog.ActionInter actionInter;
        private List<Pair<String, String>> protocolBeans;
        private List<String> authLoginAppIds;
        private Object loginBusiness;
        private Object componmentFactory;

        public LoginConfig setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public LoginConfig setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public LoginConfig setBizPath(String bizPath) {
            this.bizPath = bizPath;
            return this;
        }

        public LoginConfig setBizDomain(String bizDomain) {
            this.bizDomain = bizDomain;
            return this;
        }

        /**
         * The only setter of the environment, and the method name is spelled this way.
         */
        public LoginConfig setLoginEnvirment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public LoginConfig setIsLoginRelyOnUserInfo(boolean loginRelyOnUserInfo) {
            this.loginRelyOnUserInfo = loginRelyOnUserInfo;
            return this;
        }

        /**
         * The carrier one-tap login needs the app id the carrier gateway issued to the host.
         */
        public LoginConfig setGatewayLoginAppId(String gatewayLoginAppId) {
            this.gatewayLoginAppId = gatewayLoginAppId;
            return this;
        }

        public LoginConfig setThirdLoginViewIsShow(boolean show) {
            this.thirdLoginViewIsShow = show;
            return this;
        }

        public Environment getEnvironment() {
            return environment;
        }

        public int getLogoID() {
            return logoID;
        }

        public LoginActionLog.ActionInter getActionInter() {
            return actionInter;
        }

        public boolean isThirdLoginViewIsShow() {
            return thirdLoginViewIsShow;
        }

        public String getLoginSpecialTip() {
            return loginSpecialTip;
        }

        public String getGatewayLoginAppId() {
            return gatewayLoginAppId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppId() {
            return appId;
        }

        public String getBizPath() {
            return bizPath;
        }

        public String getBizDomain() {
            return bizDomain;
        }

        public String getProductId() {
            return productId;
        }

        public List<Pair<String, String>> getProtocolBeans() {
            return protocolBeans;
        }

        /**
         * Returned as stored, which is null when never set.
         */
        public List<String> getAuthLoginAppIds() {
            return authLoginAppIds;
        }

        public boolean isLoginRelyOnUserInfo() {
            return loginRelyOnUserInfo;
        }

        public Object getILoginBusiness() {
            return loginBusiness;
        }

        public Object getComponmentFactory() {
            return componmentFactory;
        }
    }
}
