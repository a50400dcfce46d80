package com.dortefen.house.commonlib.util;

import android.content.Context;

/**
 * The transparent status bar helpers of the image selector, plus the status bar height that
 * layouts drawn under the bar pad their top with.
 */
public class StatusBarUtil extends com.dortefen.image_selector.StatusBarUtil {

    /**
     * 0 for a null context.
     */
    public static int getStatusHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
