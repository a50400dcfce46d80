/*
 * Returns true only when the context is a task-root Activity whose intent carries
 * is_from_launchactivity=true. A null context or a null intent gives false, and a non-Activity
 * context throws ClassCastException.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.content.Context;

public class LaunchChecker {
    public static boolean isLaunchedFromLauncher(Context context) {
        if (context == null) {
            return false;
        }

        Activity activity = (Activity) context;
        if (activity.getIntent() == null) {
            return false;
        }
        if (!activity.isTaskRoot()) {
            return false;
        }
        return activity.getIntent().getBooleanExtra("is_from_launchactivity", false);
    }
}
