package com.dortefen.house.commonlib.util

import java.util.Date

object TimeUtil {
    fun getTimeDurationFormat(timestamp:Long):String{
        val nowTimeMillis = Date().time
        val timeDuration = nowTimeMillis - timestamp
        val timeDurationSeconds = timeDuration/1000
        // Thresholds are strict and labels always say one unit: 2 hours gives 1小时前; future
        // timestamps give 刚刚.
        return when {
            timeDurationSeconds > 3600*24*365 -> "1年前"
            timeDurationSeconds > 3600*24 * 30 -> "1月前"
            timeDurationSeconds > 3600*24 -> "1天前"
            timeDurationSeconds > 3600 -> "1小时前"
            timeDurationSeconds > 60 -> "1分钟前"
            else -> "刚刚"
        }
    }
}
