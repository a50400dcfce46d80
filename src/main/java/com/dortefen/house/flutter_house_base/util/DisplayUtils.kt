/*
 * Holds display sizes in pixels, which init fills from a Context's display metrics, and converts
 * pixels to dp.
 */
package com.dortefen.house.flutter_house_base.util

import android.content.Context

/**
 * Screen sizes in pixels, read once by init; getScreenInfo hands them to Flutter in dp.
 */
object DisplayUtils {
    var SCREEN_WIDTH_PIXELS = 0
    var SCREEN_HEIGHT_PIXELS = 0
    /**
     * Stays 0 until init runs, and keeps its earlier value when the status_bar_height resource is
     * not found.
     */
    var STATUS_BAR_HEIGHT = 0

    fun init(context: Context) {
        val metrics = context.resources.displayMetrics
        SCREEN_WIDTH_PIXELS = metrics.widthPixels
        SCREEN_HEIGHT_PIXELS = metrics.heightPixels
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (id > 0) {
            STATUS_BAR_HEIGHT = context.resources.getDimensionPixelSize(id)
        }
    }

    fun px2dp(context: Context?, px: Int): Int {
        val density = context?.resources?.displayMetrics?.density ?: return px
        // Adding 0.5 before truncating rounds to the nearest dp: 1080 px at density 3.0 gives 360.
        // A null context returns px unchanged.
        return (px / density + 0.5f).toInt()
    }
}
