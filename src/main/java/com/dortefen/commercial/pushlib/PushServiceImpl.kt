/*
 * Lets callers check whether this app's notifications are enabled and open the system screen where
 * the user can turn them on, both through the context given at construction.
 */
package com.dortefen.commercial.pushlib

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.dortefen.house.commonlib.service.inter.IPushService
import com.dortefen.house.flutter_house_base.vo.FlutterResultVo

/**
 * The push side's service: notification status 1 (on) or 0 (off), and the system page that turns it on.
 */
class PushServiceImpl(private val context: Context) : IPushService {

    override fun gotoNotificationSettings(params: MutableMap<String, Any>?) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // Needed when context is not an Activity, since starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun getNotificationStatus(params: MutableMap<String, Any>?): FlutterResultVo {
        val enabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        return FlutterResultVo(mapOf("status" to if (enabled) 1 else 0))
    }
}
