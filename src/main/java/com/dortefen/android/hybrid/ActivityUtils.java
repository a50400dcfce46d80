/*
 * Static helpers that bring the app's home screen forward and apply activity transition
 * animations.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    public static void startHome(Context context) {
        Intent intent;
        try {
            // The implicit intent is limited to this app's package; CLEAR_TOP with SINGLE_TOP
            // reuses a running home instance, and any failure, such as no matching activity, is
            // swallowed.
            intent = new Intent("com.dortefen.home.ACTION_HOME");
            intent.setPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 设置Activity打开动画
     *
     * @param context     Activity
     */
    public static void overrideTransition(Context context, int pendingIn, int pendingOut) {
        // A non-Activity context makes this cast throw ClassCastException; the null check only
        // covers a null context.
        Activity activity = (Activity) context;
        if (activity != null) {
            activity.overridePendingTransition(pendingIn, pendingOut);
        }
    }
}
