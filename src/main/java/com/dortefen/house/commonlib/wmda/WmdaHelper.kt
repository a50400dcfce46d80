/*
 * Wraps the WMDA analytics SDK in a lazily created singleton. Creating the instance configures and
 * initializes the SDK once. It then checks the login state asynchronously and, when logged in,
 * sets the broker ID as the user ID. Each sendWmdaLog call tracks the event, writes it to logcat
 * and pushes it to WmdaBoard, with getParamsString rendering the parameters.
 */
package com.dortefen.house.commonlib.wmda

import android.util.Log
import com.dortefen.commons.log.LOGGER
import com.dortefen.house.commonlib.constant.GlobalConfig
import com.dortefen.house.commonlib.service.CommercialServicesManager
import com.dortefen.house.commonlib.service.inter.ILoginService
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.wmda.api.EventLogCallBack
import com.dortefen.wmda.api.WMDA
import com.dortefen.wmda.api.WMDAConfig
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WmdaHelper private constructor() {

    companion object {
        /**
         * The synchronized lazy delegate runs the constructor, and so WMDA.init, at most once,
         * even when several threads reach it first.
         */
        val instance: WmdaHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WmdaHelper()
        }
    }

    init {
        val wmdaConfig = WMDAConfig()
        wmdaConfig.context = GlobalConfig.getInstance().context
        wmdaConfig.appID = "YOUR_WMDA_APP_ID"  // 替换为APPID
        wmdaConfig.appKey = "YOUR_WMDA_APP_KEY"  // 替换为APPKEY
        wmdaConfig.channelID = "shangbantong"  // 替换为target
        wmdaConfig.isDebug = false  //设置日志调试开关为true,正式上线时设置为false
        wmdaConfig.eventLogCallBack = object : EventLogCallBack {
            override fun onEventLog(content: String?) {
                LOGGER.d(content)
            }

            override fun onEventLog(content: String?, tr: Throwable?) {
                LOGGER.e(content)
            }
        }
        WMDA.init(wmdaConfig)
        // Runs after WMDA.init, so the user ID is set on a configured SDK; the login check
        // finishes later, on the main thread.
        setWmdaParams()
    }

    private fun setWmdaParams() {
        val iLoginService = CommercialServicesManager.getInstance().getService(ILoginService::class.java)
        iLoginService
                .isLogin
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<Boolean>() {
                    override fun onNext(isLogin: Boolean?) {
                        // A null or false login state leaves the user ID unset; the broker ID is
                        // read again from the service, not from the observable.
                        if (isLogin != null && isLogin) {
                            WMDA.setUserID(CommercialServicesManager.getInstance().getService(ILoginService::class.java).brokerId)
                        }
                    }
                })
    }

    /**
     * 日志上报 + 到调试台
     */
    fun sendWmdaLog(id: Long, map: Map<String, String>? = null) {
        // A null map is replaced with an empty one for the tracker, while the log and the board
        // show it as {}.
        WMDA.trackEvent(id, -1, "shangbantong", map
                ?: HashMap<String, String>())
        Log.d("WMDA.sendWmdaLog", "action_id = $id" + getParamsString(map))
        WmdaBoard.instance.addWmdaToDisplay(id.toString(), getParamsString(map))
    }

    fun sendWmdaLog(id: Long) {
        sendWmdaLog(id, null)
    }

    private fun getParamsString(map: Map<String, String?>?): String {
        val sb = StringBuilder()
        if (map == null || map.isEmpty()) {
            return "{}"
        }
        for ((key, value) in map) {
            sb.append(";")
                    .append(key).append(" = ").append(value)
        }
        // Each entry is prefixed with ";" and substring(1) drops the first one, so entries a=1 and
        // b=2 give ";a = 1;b = 2" and then "{a = 1;b = 2}".
        return "{" + sb.substring(1) + "}"
    }
}
