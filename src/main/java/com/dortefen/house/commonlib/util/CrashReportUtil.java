/*
 * Sets up crash reporting with the Bugly CrashReport library and sends caught errors to it.
 * initCrashReport must run before either post method, because those go through the same
 * CrashReport calls.
 */
package com.dortefen.house.commonlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashReportUtil {
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    private static final String BUGLY_APP_ID_DEBUG = "YOUR_BUGLY_APP_ID_DEBUG";

    /**
     * 初始化
     *
     * @param context
     */
    public static void initCrashReport(Context context, Boolean isApkDebug) {
        Context context1 = context;
        boolean isDebug = isDebug(context1);
        CrashReport.setIsDevelopmentDevice(context1, isDebug);
        //获取当前包名
        String packageName = context1.getPackageName();
        //获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context1);
        //设置上报进程
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        //初始化Bugly
        CrashReport.initCrashReport(context1, isDebug ? BUGLY_APP_ID_DEBUG : BUGLY_APP_ID, isDebug || isApkDebug, strategy);
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed application info; any exception there counts as a
     * release build.
     */
    public static boolean isDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上报错误
     *
     * @param throwable
     */
    public static void postCrash(Throwable throwable) {
        CrashReport.postCatchedException(throwable);  // bugly会将这个throwable上报
    }

    /**
     * 上报flutter错误
     *
     * @param title 错误信息
     * @param throwable 错误堆栈
     */
    public static void postFlutterCrash(String title, String throwable) {
        // 4 为flutter错误类型
        CrashReport.postException(4, "FlutterException", title, throwable, null);
    }

    /**
     * 获得进程名字
     *
     * @param pid
     * @return
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
