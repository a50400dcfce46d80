package com.dortefen.image_selector.utils;

import android.content.Context;

/**
 * Screen size in pixels, as the display reports it.
 */
public class DeviceInfoUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
