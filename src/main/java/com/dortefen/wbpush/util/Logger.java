package com.dortefen.wbpush.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Push log output, switched by PushConfig.setEnableLog; errors are always written.
 */
public class Logger {

    private static volatile boolean enableLog = true;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Reads an application meta-data value of the manifest as text; a missing key gives "null".
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData == null ? null : info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e("Logger", "getMetaData " + key + ": " + e);
            return null;
        }
    }
}
