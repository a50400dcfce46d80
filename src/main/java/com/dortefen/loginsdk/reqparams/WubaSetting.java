/*
 * Holds the SDK's settings in static fields shared across the process; the setters only store the
 * values given, without checks or copies. The string fields start empty and the environment starts
 * online; the rest stay null, zero or false until set.
 */
package com.dortefen.loginsdk.reqparams;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.external.LoginSdk;

import java.util.List;

/**
 * The SDK-wide settings, filled from LoginSdk.LoginConfig by SetValueProcessor.
 */
public final class WubaSetting {
    /**
     * Read by LoginPrefs, BiometricDataStore and BioAuth; BiometricDataStore builds a new instance
     * when this reference changes.
     */
    public static Context applicationContext;
    public static String appSource = "";
    public static String appName = "";
    public static String appId = "";
    public static String bizPath = "";
    public static String bizDomain = "";
    public static String productId = "";
    public static String gatewayLoginAppId = "";
    /**
     * Null until setAuthLoginAppIds is called.
     */
    public static List<String> authAppIds;

    private static LoginSdk.LoginConfig config;
    /**
     * NetworkConfig uses the test passport host only when this is ENVIRONMENT_OFFLINE.
     */
    private static LoginSdk.Environment environment = LoginSdk.Environment.ENVIRONMENT_ONLINE;
    private static int logoId;
    private static boolean thirdLoginViewShow;
    private static String loginSpecialTip;
    private static List<Pair<String, String>> protocolBeans;
    private static boolean loginRelyOnUserInfo;
    private static Object loginBusiness;

    private WubaSetting() {
    }

    public static void setConfig(LoginSdk.LoginConfig value) {
        config = value;
    }

    public static void setEnvironment(LoginSdk.Environment value) {
        environment = value;
    }

    public static LoginSdk.Environment getEnvironment() {
        return environment;
    }

    public static void setLogoId(int value) {
        logoId = value;
    }

    public static int getLogoId() {
        return logoId;
    }

    public static void setThirdLoginViewShow(boolean value) {
        thirdLoginViewShow = value;
    }

    /**
     * Returns the value given to setThirdLoginViewShow, false until set.
     */
    public static boolean isSocialLoginEnabled() {
        return thirdLoginViewShow;
    }

    public static void setLoginSpecialTip(String value) {
        loginSpecialTip = value;
    }

    public static void setProtocolBeans(List<Pair<String, String>> value) {
        protocolBeans = value;
    }

    /**
     * Extra agreements of the host as (name, url) pairs, shown after the SDK's own.
     */
    public static List<Pair<String, String>> getProtocolBeans() {
        // Null until setProtocolBeans is called; the list is returned as given.
        return protocolBeans;
    }

    public static void setAuthLoginAppIds(List<String> value) {
        authAppIds = value;
    }

    public static void setLoginRelyOnUserInfo(boolean value) {
        loginRelyOnUserInfo = value;
    }

    public static void setLoginBusiness(Object value) {
        loginBusiness = value;
    }

    /**
     * Guest mode (browse without the SDK's third-party parts) is not offered by this host.
     */
    public static boolean isGuestMode() {
        // Always false, whatever was configured.
        return false;
    }
}
