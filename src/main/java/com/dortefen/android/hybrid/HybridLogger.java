/*
 * Static wrappers that pass debug, info, error and exception logs to WebLogger.INSTANCE under a
 * tag chosen by the caller.
 */
package com.dortefen.android.hybrid;

import com.dortefen.android.web.utils.WebLogger;

public class HybridLogger {

    public static void logDebug(String tag, String message) {
        WebLogger.INSTANCE.d(tag, message);
    }

    public static void logError(String tag, String message) {
        WebLogger.INSTANCE.e(tag, message);
    }

    public static void logInfo(String tag, String format, Object... args) {
        // The message is formatted here, before logging, so a format string that does not match
        // its arguments throws java.util.IllegalFormatException to the caller.
        String message = String.format(format, args);
        WebLogger.INSTANCE.i(tag, message);
    }

    public static void logException(String tag, String message, Throwable e) {
        WebLogger.INSTANCE.e(tag, message, e);
    }

}
