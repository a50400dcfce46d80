/*
 * Turns a past millisecond timestamp into a Chinese relative-time label, measured from the current
 * clock.
 */
package com.dortefen.house.commonlib.util

import java.util.Date

object TimeUtil {
    fun getTimeDurationFormat(timestamp:Long):String{
        val nowTimeMillis = Date().time
        val timeDuration = nowTimeMillis - timestamp
        val timeDurationSeconds = timeDuration/1000
        // Thresholds are strict and labels count whole units: 2 hours gives 2小时前; future
        // timestamps give 刚刚.
        return when {
            // Months count as 30 days and years as 365; for example, 90 minutes ago is 5400 s,
            // which is over 3600, and 5400/3600 gives 1小时前.
            timeDurationSeconds > 3600*24*365 -> "${timeDurationSeconds / (3600*24*365)}年前"
            timeDurationSeconds > 3600*24 * 30 -> "${timeDurationSeconds / (3600*24 * 30)}月前"
            timeDurationSeconds > 3600*24 -> "${timeDurationSeconds / (3600*24)}天前"
            timeDurationSeconds > 3600 -> "${timeDurationSeconds / 3600}小时前"
            timeDurationSeconds > 60 -> "${timeDurationSeconds / 60}分钟前"
            else -> "刚刚"
        }
    }
}
