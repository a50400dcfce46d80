/*
 * Formats a millisecond duration as a clock string, adding hours only when there is at least one
 * full hour.
 */
package com.dortefen.commercial.previewLib.util

import java.util.Formatter
import java.util.Locale

class VideoUtils {
    fun positionOfTime(timeMs: Int): String {
        // Zero, negative values and anything of a full day or more all give "00:00".
        if (timeMs <= 0 || timeMs >= (24 * 60 * 60 * 1000)) {
            return "00:00"
        }
        val s = timeMs / 1000
        val secs = s % 60
        val min = (s / 60) % 60
        val hour = s / 3600

        val sb = StringBuilder()
        val formatter = Formatter(sb, Locale.getDefault())
        // For 3,725,000 ms, s=3725, hour=1, min=2 and secs=5, giving "1:02:05". For 65,000 ms the
        // result is "01:05".
        val result = if (hour > 0) formatter.format("%d:%02d:%02d", hour, min, secs).toString() else formatter.format("%02d:%02d", min, secs).toString()
        formatter.close()
        return result
    }
}
