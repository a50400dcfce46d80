/*
 * Tracks device connectivity for the SDK through one shared instance. registerNetworkCallback
 * hooks up either a ConnectivityManager.NetworkCallback (API 21+) or a CONNECTIVITY_ACTION
 * broadcast receiver (older devices). Each qualifying event fans out through notifyObservers,
 * which submits one NotifyObserverTask per registered observer to TaskExecutor. The observer list
 * is shared state guarded by lock, so adding, removing and notifying never touch it at the same
 * time. Query methods read state on demand: isNetworkAvailable, getNetworkConnectType for Wi-Fi
 * versus mobile, and getSimOperator for the SIM carrier; each picks a code path by SDK level and
 * falls back to a default on a null context or an exception.
 */
package com.dortefen.loginsdk.utils

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Proxy
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.dortefen.loginsdk.task.TaskExecutor
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.reqparams.WubaSetting

/**
 * 网络变化监听类
 */
class NetworkHelper private constructor() {

    /**
     * Registered listeners. addObserver rejects duplicates by equals, and every read or write of
     * this list happens inside synchronized(lock).
     */
    private val observers = ArrayList<NetworkStateObserver>()

    /**
     * Private monitor for observers; because it is never exposed, outside code cannot hold it and
     * stall notification.
     */
    private val lock = Any()

    /**
     * Result of getNetworkConnectType; NORMAL is the fallback when no Wi-Fi or cellular connection
     * is found, the context is null, or a query throws.
     */
    enum class NetworkConnectType {
        NORMAL, MOBILE, WIFI
    }

    /**
     * Carrier detected from the SIM; getOperatorCode turns it into 0 to 3, and Default covers
     * unknown or unreadable cases.
     */
    enum class SimOperator {
        Default, ChinaTelecom, //电信
        ChinaMobile,//移动
        ChinaUnicom,//联通
    }

    /**
     * Holds the instance created when the class initialises; with the constructor private, this
     * holder is the only place a NetworkHelper is built.
     */
    private class SingletonHolder {
        companion object {
            private val helper = NetworkHelper()

            fun getInstance(): NetworkHelper {
                return helper
            }
        }
    }

    /**
     * 网络监听器
     */
    interface NetworkStateObserver {
        /**
         * Invoked via a NotifyObserverTask submitted to TaskExecutor and carries no argument, so
         * observers must re-query state such as isNetworkAvailable themselves.
         */
        fun onStateChanged()
    }

    /**
     * 自定义回调网络变化监听类
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        // Only onAvailable, onLost and onUnavailable notify observers; onLosing, link-property and
        // capability changes are only logged.
        override fun onAvailable(network: Network) {
            //当网络可用时回调
            super.onAvailable(network)
            LOGGER.d(
                    TAG,
                    "onAvailable"
            )
            notifyObservers()
        }

        override fun onLost(network: Network) {
            //当网络不可用时回调
            super.onLost(network)
            LOGGER.d(
                    TAG,
                    "onLost"
            )
            notifyObservers()
        }

        override fun onUnavailable() {
            //网络不可用时回调
            super.onUnavailable()
            LOGGER.d(
                    TAG,
                    "onUnavailable"
            )
            notifyObservers()
        }

        // A network about to go away does not notify anyone; observers hear about it only once
        // onLost arrives.
        override fun onLosing(network: Network, maxMsToLive: Int) {
            //网络即将断开时回调
            super.onLosing(network, maxMsToLive)
            LOGGER.d(
                    TAG,
                    "onLosing"
            )
        }

        override fun onLinkPropertiesChanged(
                network: Network,
                linkProperties: LinkProperties
        ) {
            super.onLinkPropertiesChanged(network, linkProperties)
            LOGGER.d(
                    TAG,
                    "onLinkPropertiesChanged"
            )
        }

        // Capability changes, such as a network gaining validation later, reach no observer;
        // isNetworkAvailable only sees them when it is next called.
        override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            LOGGER.d(
                    TAG,
                    "onCapabilitiesChanged"
            )

        }
    }

    /**
     * 系统网络广播监听器
     */
    private val networkStateReceiver = object : BroadcastReceiver() {
        // Registered only below API 21. Any action other than CONNECTIVITY_ACTION, including the
        // proxy-change action also in its filter, is ignored here.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) { //监听网络动态广播
                LOGGER.d(
                        TAG,
                        "networkStateReceiver onReceive"
                )
                notifyObservers()
            }
        }
    }

    companion object {

        private const val TAG = "NetworkChangeListenHelper"

        /**
         * This field and SingletonHolder refer to the same object, so getInstance always returns
         * the one shared helper.
         */
        private val instance = SingletonHolder.getInstance()

        fun getInstance(): NetworkHelper {
            return instance
        }

        /**
         * Fixed codes: ChinaTelecom 1, ChinaMobile 2, ChinaUnicom 3, and Default or null 0. For
         * example, a SIM reporting 46001 resolves to ChinaUnicom and so to 3.
         */
        fun getOperatorCode(simOperator: SimOperator?): Int {
            return when (simOperator) {
                SimOperator.ChinaTelecom -> 1
                SimOperator.ChinaMobile -> 2
                SimOperator.ChinaUnicom -> 3
                SimOperator.Default, null -> 0
            }
        }
    }

    /**
     * 通知所有监听者网络状态变化
     */
    private fun notifyObservers() {
        // The lock spans only the iteration and task submission, so add or remove calls cannot
        // change the list mid-loop; each observer gets its own task.
        synchronized(lock) {
            val network: MutableIterator<NetworkStateObserver> = observers.iterator()
            while (network.hasNext()) {
                val tempObserver = network.next()
                TaskExecutor.execute(NotifyObserverTask(tempObserver))
            }
        }
    }

    /**
     * Removal matches by equals; a null or unknown observer leaves the list unchanged and is only
     * logged.
     */
    fun removeObserver(observer: NetworkStateObserver?) {
        synchronized(lock) {
            if (observers.contains(observer)) {
                observers.remove(observer)
            } else {
                LOGGER.d(TAG, "addNetworkStateChangeObserver Observers not contain observer$observer")
            }
        }
    }

    /**
     * Delegates to getNetworkConnectType with the application context held by WubaSetting.
     */
    fun getCurrentConnectType(): NetworkConnectType {
        return getNetworkConnectType(WubaSetting.applicationContext)
    }

    /**
     * Returns true only when the connection is usable. On API 23+ the active network must have
     * both the VALIDATED and INTERNET capabilities; below that, the legacy NetworkInfo must be
     * connected and available. A null context, a missing manager, network or capabilities, and any
     * exception all give false.
     */
    fun isNetworkAvailable(): Boolean {
        val context: Context? = WubaSetting.applicationContext
        if (context == null) {
            LOGGER.d(
                    TAG,
                    "isNetworkAvailable context is null"
            )
            return false
        }
        var isAvailable = false
        try {
            val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connManager != null) {
                // activeNetwork and NetworkCapabilities validation need API 23, so older devices
                // take the deprecated activeNetworkInfo path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val currentNetwork = connManager.activeNetwork
                    if (currentNetwork == null) {
                        LOGGER.d(
                                TAG,
                                "isNetworkAvailable currentNetwork is null"
                        )
                        return false
                    }
                    val caps = connManager.getNetworkCapabilities(currentNetwork)
                    if (caps == null) {
                        LOGGER.d(
                                TAG,
                                "isNetworkAvailable caps is null"
                        )
                        return false
                    }
                    LOGGER.d(
                            TAG,
                            "isNetworkAvailable hasCapability :$caps"
                    )

                    // 网络连接正常并可用
                    val validated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    // 连接到互联网而不仅仅是局域网
                    val isInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

                    // For example, a network that reports INTERNET but has not passed validation,
                    // such as one behind a captive portal, counts as unavailable.
                    LOGGER.d(
                            TAG,
                            "isNetworkAvailable hasCapability validated is $validated  internet is $isInternet"
                    )

                    //都满足判定为可用
                    isAvailable = validated && isInternet
                } else {
                    //旧版本
                    val activeNetwork = connManager.activeNetworkInfo
                    if (activeNetwork != null && activeNetwork.isConnected
                            && activeNetwork.isAvailable()
                    ) {
                        isAvailable = true
                    }
                }
            }
        } catch (ex: Exception) {
            LOGGER.d(
                    TAG,
                    "isNetworkAvailable Exception", ex
            )
        }
        return isAvailable
    }


    /**
     * Starts listening. API 21+ registers networkCallback with a NetworkRequest built with no
     * added criteria; older devices register networkStateReceiver instead. The same objects must
     * later go to unregisterNetworkCallback. Exceptions from the system call, such as those from a
     * repeated registration, are caught and only logged.
     */
    fun registerNetworkCallback() {
        val context: Context? = WubaSetting.applicationContext
        if (context == null) {
            LOGGER.d(
                    TAG,
                    "registerNetworkCallback context is null"
            )
            return
        }
        try {
            val connectivityManager = context.getSystemService(
                    Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = NetworkRequest.Builder()
                connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
            } else {
                val intentFilter = IntentFilter()
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                intentFilter.addAction(Proxy.PROXY_CHANGE_ACTION) //代理设置变化广播
                WubaSetting.applicationContext.registerReceiver(networkStateReceiver, intentFilter)
            }
        } catch (e: Exception) {
            LOGGER.d(TAG, "startListenNetworkState", e)
        }
    }

    /**
     * Mirrors registerNetworkCallback by SDK level, so the object removed is the one that was
     * added. Unregistering something never registered makes the system call throw, which is caught
     * and logged.
     */
    fun unregisterNetworkCallback() {
        val context: Context? = WubaSetting.applicationContext
        if (context == null) {
            LOGGER.d(
                    TAG,
                    "registerNetworkCallback context is null"
            )
            return
        }
        try {
            val connectivityManager = context.getSystemService(
                    Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            } else {
                WubaSetting.applicationContext.unregisterReceiver(networkStateReceiver)
            }
        } catch (e: Exception) {
            LOGGER.d(TAG, "stopListenNetworkState:", e)
        }
    }


    /**
     * 监听网络状态
     */
    fun addObserver(observer: NetworkStateObserver?) {
        // Null observers are rejected before the lock is taken, so the list never holds null.
        if (observer == null) {
            LOGGER.d(
                    TAG,
                    "addNetworkStateChangeObserver  observer is null"
            )
            return
        }
        synchronized(lock) {
            // contains uses equals, so adding the same observer twice keeps one entry and it is
            // notified once per event.
            if (!observers.contains(observer)) {
                observers.add(observer)
            } else {
                LOGGER.d(
                        TAG,
                        "addNetworkStateChangeObserver Observers contain observer$observer"
                )
            }
        }
    }

    /**
     * Classifies the connection in an SDK-specific way. Any exception is caught, and whatever
     * netType was set so far is returned, or NORMAL if none was set.
     */
    fun getNetworkConnectType(context: Context?): NetworkConnectType {

        if (context == null) {
            LOGGER.d(
                    TAG,
                    "getNetworkConnectType context is null"
            )
            return NetworkConnectType.NORMAL
        }

        var netType = NetworkConnectType.NORMAL
        try {
            val connectivity = context.getSystemService(
                    Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager?
            if (connectivity != null) {
                // Below API 21, cellular is checked first, so when both mobile and Wi-Fi are
                // connected or connecting the result is MOBILE.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // 获取移动网络和WiFi的连接信息
                    val info_mobile =
                            connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    val info_wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

                    if (info_mobile != null && info_mobile.isConnectedOrConnecting()) {
                        netType = NetworkConnectType.MOBILE
                    } else if (info_wifi != null && info_wifi.isConnectedOrConnecting()) {
                        netType = NetworkConnectType.WIFI
                    }

                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // android5.0版本以上
                    // On API 21-22, every connected, available network that has the INTERNET
                    // capability is scanned. Later matches overwrite earlier ones, and the
                    // cellular test runs after the Wi-Fi test. So networks [Wi-Fi, cellular] give
                    // MOBILE, and [cellular, Wi-Fi] give WIFI.
                    val networks = connectivity.allNetworks
                    // 通过循环将网络信息逐个取出来
                    if (networks != null && networks.isNotEmpty()) {
                        for (network in networks) {
                            val networkInfo = connectivity.getNetworkInfo(network)
                            if (networkInfo != null && networkInfo.isConnected
                                    && networkInfo.isAvailable()
                            ) {
                                val caps = connectivity.getNetworkCapabilities(network)
                                if (caps == null) {
                                    LOGGER.d(
                                            TAG,
                                            "getNetworkConnectType caps is null"
                                    )
                                }
                                LOGGER.d(
                                        TAG,
                                        "getNetworkConnectType networks :$network"
                                )
                                LOGGER.d(
                                        TAG,
                                        "getNetworkConnectType Capabilities :$caps"
                                )
                                //连接到互联网而不仅仅是局域网
                                val isInternet =
                                        caps!!.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && isInternet) {
                                    netType = NetworkConnectType.WIFI
                                }
                                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && isInternet) {
                                    netType = NetworkConnectType.MOBILE
                                }
                                LOGGER.d(
                                        TAG,
                                        "getNetworkConnectType caps:$caps"
                                )
                            }
                        }
                    }
                } else { // android M 以上的版本

                    // On API 23+, only the active network is examined, with no INTERNET check. If
                    // it carries both transports, the cellular test wins because it runs last.
                    val currentNetwork = connectivity.activeNetwork
                    if (currentNetwork == null) {
                        LOGGER.d(
                                TAG,
                                "getNetworkConnectType currentNetwork is null"
                        )
                    }
                    val caps = connectivity.getNetworkCapabilities(currentNetwork)

                    if (caps == null) {
                        LOGGER.d(
                                TAG,
                                "getNetworkConnectType caps is null"
                        )
                    }

                    LOGGER.d(
                            TAG,
                            "getNetworkConnectType hasCapability :$caps"
                    )
                    if (caps!!.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        netType = NetworkConnectType.WIFI
                    }
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        netType = NetworkConnectType.MOBILE
                    }
                }
            }
        } catch (e: Exception) {
            LOGGER.d(TAG, "getMasterSimOperator:catch$e")
        }
        return netType
    }

    /**
     * Needs READ_PHONE_STATE and a SIM in SIM_STATE_READY; the simOperator code is then matched
     * against the listed carrier codes. Any other SIM state, an empty or unlisted code, a missing
     * permission, or an exception yields Default.
     */
    fun getSimOperator(context: Context): SimOperator {
        try {
            /*
             * 根据SIM卡运营商编码判断运营商
             * 中国移动: 46000, 46002, 46004, 46007
             * 中国联通: 46001, 46006, 46009
             * 中国电信: 46003, 46005, 46011
             */
            val hasPhoneState: Int =
                    ActivityCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_PHONE_STATE
                    )
            if (hasPhoneState == PackageManager.PERMISSION_GRANTED) {
                try {
                    val telephonyManager = context
                            .getSystemService(
                                    Context.TELEPHONY_SERVICE
                            ) as TelephonyManager?
                    if (telephonyManager == null) {
                        LOGGER.d(
                                TAG,
                                "getMasterSimOperator:telephonyManager is null"
                        )
                    } else {
                        // phoneCount needs API 23 and is only logged; it does not affect the
                        // result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
                            LOGGER.d(
                                    TAG,
                                    "getMasterSimOperator:" + "当前手机可用卡个数是" + telephonyManager.phoneCount
                            )
                        }

                        val simState: Int = telephonyManager.simState

                        val isReady: Boolean
                        // Only SIM_STATE_READY lets the lookup continue; every other state,
                        // including ones not listed here, sets isReady to false and just logs.
                        when (simState) {
                            TelephonyManager.SIM_STATE_READY -> {
                                LOGGER.d(
                                        TAG,
                                        "SIM_STATE_READY"
                                )
                                isReady = true
                            }
                            TelephonyManager.SIM_STATE_UNKNOWN -> {
                                LOGGER.d(
                                        TAG,
                                        "未知状态"
                                )
                                isReady = false
                            }
                            TelephonyManager.SIM_STATE_ABSENT -> {
                                LOGGER.d(
                                        TAG,
                                        "当前没有卡"
                                )
                                isReady = false
                            }
                            TelephonyManager.SIM_STATE_PIN_REQUIRED -> {
                                LOGGER.d(
                                        TAG,
                                        "需要pin解锁"
                                )
                                isReady = false
                            }
                            TelephonyManager.SIM_STATE_PUK_REQUIRED -> {
                                LOGGER.d(
                                        TAG,
                                        "需要puk解锁"
                                )
                                isReady = false
                            }
                            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> {
                                LOGGER.d(
                                        TAG,
                                        "需要networkpin解锁"
                                )
                                isReady = false
                            }
                            else -> {
                                LOGGER.d(
                                        TAG,
                                        "default"
                                )
                                isReady = false
                            }
                        }
                        if (isReady) {
                            // The code is read from simOperator; networkOperator is only logged,
                            // so the current network's operator does not change the result.
                            val simOperator: String? = telephonyManager.simOperator
                            LOGGER.d(
                                    TAG,
                                    " simOperator:$simOperator state:$simState netOperator:" + telephonyManager.networkOperator
                            )
                            if (!TextUtils.isEmpty(simOperator)) {
                                // The checks are plain string matches. For example, 46007 returns
                                // ChinaMobile, while a code in none of the lists falls through to
                                // Default.
                                if ("46000".equals(simOperator, true)
                                        || "46002".equals(simOperator, true)
                                        || "46004".equals(simOperator, true)
                                        || "46007".equals(simOperator, true)
                                ) {
                                    LOGGER.d(TAG, "中国移动")
                                    return SimOperator.ChinaMobile
                                }
                                if ("46001".equals(simOperator, true)
                                        || "46006".equals(simOperator, true)
                                        || "46009".equals(simOperator, true)
                                ) {
                                    LOGGER.d(TAG, "中国联通")
                                    return SimOperator.ChinaUnicom
                                }
                                if ("46003".equals(simOperator, true)
                                        || "46005".equals(simOperator, true)
                                        || "46011".equals(simOperator, true)
                                ) {
                                    LOGGER.d(TAG, "中国电信")
                                    return SimOperator.ChinaTelecom
                                }
                                LOGGER.d(
                                        TAG,
                                        "未匹配到运营商"
                                )
                            } else {
                                LOGGER.d(
                                        TAG,
                                        "getMasterSimOperator:simOperator is empty"
                                )
                            }
                        } else {
                            LOGGER.d(
                                    TAG,
                                    "getMasterSimOperator:sim is not ready"
                            )
                        }
                    }
                } catch (e: Exception) {
                    LOGGER.d(
                            TAG,
                            "getMasterSimOperator:catch$e"
                    )
                }
            } else {
                LOGGER.d(
                        TAG,
                        "getMasterSimOperator:READ_PHONE_STATE is not allowed"
                )
            }
        } catch (e: Exception) {
            // The outer catch covers the permission check itself; the inner one covers the
            // telephony calls.
            LOGGER.d(TAG, "checkSelfPermission:", e)
        }
        return SimOperator.Default
    }

    /**
     * Uses the shared application context from WubaSetting and returns the same result as
     * getSimOperator.
     */
    fun getCurrentSimOperator(): SimOperator {
        return getSimOperator(WubaSetting.applicationContext)
    }

}
