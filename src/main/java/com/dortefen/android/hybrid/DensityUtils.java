/*
 * Converts pixels to density-independent pixels, rounded to the nearest: 50 px at density 3 gives
 * 16.67 + 0.5, cut to 17.
 */
package com.dortefen.android.hybrid;

import android.content.Context;

public class DensityUtils {

    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
