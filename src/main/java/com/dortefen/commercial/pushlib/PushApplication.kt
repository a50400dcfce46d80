/*
 * Runs push setup when the application starts and relays push callbacks to one optional
 * CommercialPushListener. onCreate creates the notification channels, registers this object as the
 * push SDK listener, starts the SDK, then publishes PushServiceImpl as IPushService. Messages that
 * arrive before a listener is set are buffered and the device ID is cached; setPushListener
 * replays both, and the message buffer is guarded by its own lock. Clicks are logged with fields
 * parsed from the message content and, without a listener, the content is handed to the host
 * application by reflection.
 */
package com.dortefen.commercial.pushlib

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lzf.easyfloat.permission.rom.RomUtils
import com.mob.pushsdk.MobPush
import com.dortefen.commons.BusinessRegisterApplication
import com.dortefen.house.commonlib.service.CommercialServicesManager
import com.dortefen.house.commonlib.service.inter.IPushService
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.wbpush.Push
import com.dortefen.wbpush.PushConfig
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class PushApplication : BusinessRegisterApplication(), Push.WPushListener {

    private val TAG: String = "PushApplication"

    /**
     * Holds messages that arrived while no listener was set, oldest first; every read and write
     * happens inside synchronized(mPushMessageArray).
     */
    private lateinit var mPushMessageArray: ArrayList<Push.PushMessage>

    private var mPushListener: CommercialPushListener? = null

    private var mDeviceID: String? = null


    override fun onCreate() {
        super.onCreate()

        Log.d(TAG, "Application onCreate begin")

        mDeviceID = null
        // The buffer must exist before addPushListener below, since a callback could otherwise
        // touch the uninitialized lateinit field.
        mPushMessageArray = ArrayList()

        //创建消息通知通道
        initNotificationChannel()

        Push.getInstance().addPushListener(this)
        val packageName = packageName
        val pushConfig = PushConfig().setAppId("YOUR_APP_ID")
                .setAppKey("YOUR_APP_KEY")
                .setEnableMiPush(RomUtils.checkIsMiuiRom())
                .setAppPn("A01")
                .setEnableLog(false)
                .setEnableJump(true)
                .setOnlineEnvironment(true)
                .setEnableUpdateHms(false)
        MobPush.controlSCA(false)
        Push.getInstance().initPush(applicationContext, pushConfig)
        Log.d(TAG, "is release: " + Push.getInstance().environment)

        CommercialServicesManager.getInstance().registerService(IPushService::class.java, PushServiceImpl(applicationContext))
        Log.d(TAG, "onCreate end")
    }

    private fun initNotificationChannel() {
        // Channels exist only on API 26+, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val imChannel = NotificationChannel("im-notification", "聊天通知", NotificationManager.IMPORTANCE_HIGH)
            imChannel.description = "用于聊天消息通知"
            getManager()!!.createNotificationChannel(imChannel)

            val defaultChannel = NotificationChannel("default-notification", "普通消息", NotificationManager.IMPORTANCE_HIGH)
            defaultChannel.description = "用于其他消息通知"
            getManager()!!.createNotificationChannel(defaultChannel)
        }
    }

    private var manager: NotificationManager? = null

    /**
     * Looks up the system service once and reuses it on later calls.
     */
    private fun getManager(): NotificationManager? {
        if (manager == null) {
            manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        }
        return manager
    }


    /**
     * Passing null detaches the listener, so later messages are buffered again.
     */
    fun setPushListener(pushListener: CommercialPushListener?) {
        mPushListener = pushListener
        pushListener?.let {
            var deviceID = mDeviceID
            if (!TextUtils.isEmpty(deviceID)) {
                Log.d(TAG, "setmPushListener onDeviceIDAvalible")
                it.onDeviceIDAvailable(deviceID)
            }
            // mPushListener is assigned before this lock is taken, so onMessageArrived either
            // finds the listener or buffers a message that this drain will still replay.
            synchronized(mPushMessageArray) {
                val size = mPushMessageArray.size
                for (i in 0 until size) {
                    val pushMessage = mPushMessageArray[i]
                    it.onMessageArrived(pushMessage)
                }
                mPushMessageArray.clear()
            }
        }

    }


    override fun onMessageArrived(msg: Push.PushMessage) {
        Log.d(TAG, "onMessageArrived $msg")
        // Reading the listener and buffering happen under one lock; also returns the listener
        // unchanged and adds msg only when it is null.
        val pushListener = synchronized(mPushMessageArray) {
            mPushListener.also { if (it == null) mPushMessageArray.add(msg) }
        }
        pushListener?.let { listener ->
            listener.onMessageArrived(msg)
        } ?: kotlin.run {
            Log.d(TAG, "OnMessage mPushListener is null message:$msg")
        }

    }

    override fun onNotificationClicked(message: Push.PushMessage) {
        Log.d(TAG, "onNotificationClicked messageContent=$message")

        var pushMsgBean: PushMsgBean? = null
        // A parse failure other than ClassCastException is only printed; pushMsgBean then stays
        // null and the log fields below fall back to empty strings.
        try {
           pushMsgBean = JSON.parseObject(message.messageContent, PushMsgBean::class.java)
        }catch (e:Exception){
            if (e is ClassCastException){
                throw e
            }
            e.printStackTrace()

        }

        //采集日志
        val wmdaBean = HashMap<String, String>()
        wmdaBean["msgId"] = pushMsgBean?.msgId ?: ""
        wmdaBean["pushType"] = pushMsgBean?.pushType ?: ""
        wmdaBean["visitTime"] = DateFormat.getDateTimeInstance().format(Date())
        wmdaBean["visitTimeStamp"] = System.currentTimeMillis().toString()
        wmdaBean["sidDict"] = pushMsgBean?.sidDict ?: ""

        //推送点击统计
        WmdaHelper.instance.sendWmdaLog(89, wmdaBean)


        // Without a listener, the click is passed on by looking up setPushContent(String) on
        // HouseApplication and invoking it on applicationContext.
        mPushListener?.onNotificationClicked(message) ?: run {
            //未设置监听，注入消息文本到Application中
            val c = Class.forName("com.dortefen.house.commercial.HouseApplication")
            val setPushContentMethod = c.getDeclaredMethod("setPushContent", String::class.java)
            setPushContentMethod.invoke(applicationContext, message.messageContent)
        }

    }

    /**
     * Unlike messages, errors and notification status are dropped when no listener is set.
     */
    override fun onError(errorCode: Int, errorString: String?) {
        mPushListener?.onError(errorCode, errorString)

    }

    /**
     * The device ID is always cached, and it is also forwarded when a listener is set.
     */
    override fun onDeviceIDAvailable(deviceID: String?) {
        mDeviceID = deviceID
        mPushListener?.let {
            it.onDeviceIDAvailable(deviceID)
        } ?: run {
            mDeviceID = deviceID
        }
    }

    override fun onNotificationStatus(status: Int) {
        mPushListener?.onNotificationStatus(status)
    }

    override fun onRequiredPermissions(permissions: Array<out String>?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val targetSdkVersion = applicationContext.applicationInfo.targetSdkVersion
            // Runtime permission requests apply only when both the device and the app target are
            // API 23 or higher.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                //target sdk version 不小于23时，打开activity申请权限
                val permissionIntent = Intent()
                permissionIntent.putExtra("permissions", permissions)
                val componentName = PermissionActivity::class.java.canonicalName
                permissionIntent.component = componentName?.let { ComponentName(packageName, it) }
                // NEW_TASK is required because the activity is started from the application
                // context rather than an Activity; the second flag keeps it out of the recent-apps
                // list.
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                applicationContext.startActivity(permissionIntent)
            }
        }
    }


}
