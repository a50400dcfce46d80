package com.dortefen.loginsdk.base.log;

import android.util.Log;

/**
 * Log of the SDK's base layer; the host's bridge takes it over once injected.
 */
public final class SLog {
    private static SLogBridge bridge;

    public interface SLogBridge {
        void d(String tag, String message);

        void d(String tag, String message, Throwable e);
    }

    private SLog() {
    }

    public static void inject(SLogBridge value) {
        bridge = value;
    }

    public static void d(String tag, String message) {
        if (bridge != null) bridge.d(tag, message);
        else Log.d(tag, message);
    }
}
