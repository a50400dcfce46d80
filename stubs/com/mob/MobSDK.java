// Plain stand-in for the push vendor's core SDK (com.mob.MobSDK, not served): keeps the app key read from the manifest and the privacy grant.
package com.mob;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MobSDK {

    private static Context context;
    private static String appKey;
    private static boolean policyGranted;

    /** Reads the app key from the manifest meta-data "Mob-AppKey", as the vendor SDK does. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("Mob-AppKey");
            appKey = key == null ? null : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
    }

    public static void submitPolicyGrantResult(boolean grant, OperationCallback<Void> callback) {
        if (context == null) {
            if (callback != null) callback.onFailure(new IllegalStateException("MobSDK.init was not called"));
            return;
        }
        policyGranted = grant;
        if (callback != null) callback.onComplete(null);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
