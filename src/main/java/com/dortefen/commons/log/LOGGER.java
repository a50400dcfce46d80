/*
 * Forwards to android.util.Log at debug, info or error level, with overloads for a custom tag and
 * a throwable.
 */
package com.dortefen.commons.log;

import android.util.Log;

/**
 * App-wide logcat wrapper. Calls without a tag log under DEFAULT_TAG.
 */
public class LOGGER {
    public static final String DEFAULT_TAG = "HouseCommercial";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so a null never reaches Log.
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(Throwable tr) {
        // Logs the whole stack trace as the message text under the default tag.
        Log.e(DEFAULT_TAG, Log.getStackTraceString(tr));
    }
}
