/*
 * Converts dp to pixels and reads the screen width in pixels from the display metrics.
 */
package com.android.gmacs.record.util;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class ScreenUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10.2 dp at density 3 is 30.6 + 0.5 = 31.1, giving 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
