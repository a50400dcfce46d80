/*
 * Keeps a call session in the foreground. onCreate registers a minimum-importance notification
 * channel on Android 8 and later, builds a notification whose tap opens WRTCRoomActivity, and
 * promotes the service with it. Each start command registers the service as the session-state
 * subscriber of the WRTCManager singleton. When the session reports that it has finished, the
 * service stops itself.
 */
package com.dortefen.android.wrtckit.controller

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.dortefen.android.wrtckit.R
import com.dortefen.android.wrtckit.WRTCRoomActivity
import com.dortefen.android.wrtckit.util.WRTCEnvi

class ChattingForegroundService : Service(), WRTCManager.SessionStateSubscriber {
    lateinit var notification: Notification

    override fun onCreate() {
        // Notification channels exist only from API 26; on older releases NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "wrtc_chatting",
                "微聊音视频通话",
                NotificationManager.IMPORTANCE_MIN
            )
            //通知数据表中创建通知渠道
            if (WRTCEnvi.appContext != null) {
                val manager =
                    WRTCEnvi.appContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                manager.createNotificationChannel(channel)
            }
        }

        // FLAG_IMMUTABLE satisfies the mutability flag that recent Android releases require for
        // every PendingIntent.
        val pIntent = PendingIntent.getActivity(
            this, 0, Intent(this, WRTCRoomActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        notification = NotificationCompat.Builder(this, "wrtc_chatting")
            .setContentTitle("正在通话中")
            .setContentText("点击返回微聊音视频通话")
            .setSmallIcon(R.drawable.wrtc_ic_to_phone_normal)
            .setContentIntent(pIntent)
            .build()

        // The notification id comes from the clock, giving 1 to 10000. For example, a time of
        // 1700000012345 ms gives id 2346.
        startForeground((System.currentTimeMillis() % 10000).toInt() + 1, notification)
    }

    /**
     * Runs when WRTCManager reports the session finished; stopping the service also takes down its
     * foreground notification.
     */
    override fun onFinished() {
        val intent = Intent(baseContext, ChattingForegroundService::class.java)
        stopService(intent)
    }

    override fun onStarted() {
        //do nothing
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        WRTCManager.getInstance().setSessionStateSubscriber(this)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
