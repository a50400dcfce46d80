package com.dortefen.image_selector;

import android.content.Context;

/**
 * Converts dp to pixels for the item decorations.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
