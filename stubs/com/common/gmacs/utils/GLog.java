// Working replacement for the IM SDK's log (com.common.gmacs, not served).
package com.common.gmacs.utils;

import android.util.Log;

public class GLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void nativeLog(String msg) {
        Log.i("GLog", String.valueOf(msg));
    }
}
