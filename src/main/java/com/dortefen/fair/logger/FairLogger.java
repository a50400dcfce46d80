/*
 * Static logging front end over Flutter's Log. Each method writes only while isDebug is true, and
 * d without a tag uses TAG.
 */
package com.dortefen.fair.logger;

import io.flutter.Log;

/**
 * Description: 管理原生接口，当前使用的是flutter的log库
 */
public class FairLogger {

    public static final String TAG = "FairLog";
    /**
     * Shared global switch that defaults to false, so all output is suppressed until a caller sets
     * it.
     */
    public static boolean isDebug;

    public static void d(String message) {
        if (isDebug) {
            Log.d(TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (isDebug) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (isDebug) {
            Log.i(tag, message);
        }
    }


    public static void e(String tag, String message) {
        if (isDebug) {
            Log.e(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (isDebug) {
            Log.w(tag, message);
        }
    }
}
