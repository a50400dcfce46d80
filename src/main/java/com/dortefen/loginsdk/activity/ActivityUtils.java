package com.dortefen.loginsdk.activity;

import android.app.Activity;

import com.dortefen.loginsdk.R;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Closes a login page, sliding it out to the right.
     */
    public static void closeDialogAcitvityTrans(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.loginsdk_push_right_out);
        }
    }
}
