// Plain stand-in for the floating-window library's display helpers (com.lzf.easyfloat, not served): dp and screen size from the display metrics.
package com.lzf.easyfloat.utils

import android.content.Context

object DisplayUtils {

    fun dp2px(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
