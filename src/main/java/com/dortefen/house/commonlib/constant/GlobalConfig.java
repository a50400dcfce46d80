package com.dortefen.house.commonlib.constant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Holds the application context for code that has none at hand (SPUtils, analytics, dialogs).
 * HouseApplication fills it first thing in onCreate.
 */
public class GlobalConfig {
    private static volatile GlobalConfig instance;
    private Context context;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The manifest's versionName, or "" when it cannot be read, so it can go into a header.
     */
    public String getVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
