package com.dortefen.wuba_bugly_plugin.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly calls of the Flutter crash plugin: init with the app id Dart sends, and Dart's errors
 * reported as Flutter exceptions.
 */
public class CrashUtil {

    public static void initBugly(Context context, String appId) {
        CrashReport.initCrashReport(context.getApplicationContext(), appId, false);
    }

    public static void postCrash(String crashMessage, String crashStack) {
        // 4 为flutter错误类型
        CrashReport.postException(4, "FlutterException", crashMessage, crashStack, null);
    }
}
