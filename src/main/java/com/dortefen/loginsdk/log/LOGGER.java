package com.dortefen.loginsdk.log;

import android.util.Log;

/**
 * The login SDK's log. Lines go to logcat under the caller's tag while the configured log level
 * is above 0 (LoginSdk.LoginConfig.setLogLevel).
 */
public final class LOGGER {
    private static volatile boolean enabled = true;

    private LOGGER() {
    }

    public static void setLogLevel(int level) {
        enabled = level > 0;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable e) {
        if (enabled) Log.d(tag, String.valueOf(msg), e);
    }

    public static void d(String tag, String msg, String value) {
        d(tag, msg + value);
    }

    public static void log(String msg) {
        d("LoginSdk", msg);
    }
}
