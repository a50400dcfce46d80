/*
 * Holds IM string constants: a key for passing a view-location argument, and SharedPreferences
 * keys for the notification, sound and vibration switches.
 */
package com.dortefen.house.im.constant

/**
 * 记录IM项目中用到的所有常量以及SP的key
 */
class WChatConstant {
    companion object {
        //插件会话列表传递参数
        const val VIEW_SHOW_LOCATION = "viewShowLocation"

        //会话列表
        //SP存储部分
        // 通知开关key
        const val NOTIFICATION = "showNotification"

        // 声音开关key
        const val SOUND = "openSound"

        // 震动开关key
        const val VIBRATION = "openVibration"
    }
}
