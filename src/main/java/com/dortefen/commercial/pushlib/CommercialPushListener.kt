package com.dortefen.commercial.pushlib

import com.dortefen.wbpush.Push

/**
 * Receives push events relayed by PushApplication. Messages and a device ID that arrive before a
 * listener is set are replayed when one registers.
 */
interface CommercialPushListener {

    /**
     * 当有消息到达时回调
     * @param message 消息对象
     */
    fun onMessageArrived(message: Push.PushMessage)

    /**
     * 当通知被点击时回调
     * @param message 消息对象
     */
    fun onNotificationClicked(message: Push.PushMessage)

    /**
     * 发生错误时回调
     * @param errorCode 错误代码
     * @param errorString 错误描述消息
     */
    fun onError(errorCode: Int, errorString: String?)

    /**
     * deviceid到达时回调
     * @param deviceID 设备id
     */
    fun onDeviceIDAvailable(deviceID: String?)

    /**
     * 开关通知的回调
     * @param status
     */
    fun onNotificationStatus(status: Int)
}
