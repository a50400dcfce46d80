/*
 * Gathers device details: a cached Android ID, an IP address and a debuggable-build flag.
 * getAndroidId reads and writes the same "shangban_androidid" key as PrivacyApiProxy, so a value
 * stored by either is returned by both. getIpAddress prefers the Wi-Fi address and falls back to
 * scanning network interfaces.
 */
package com.dortefen.house.commonlib.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.wifi.WifiManager
import android.provider.Settings

import com.dortefen.house.commonlib.constant.GlobalConfig
import com.dortefen.house.commonlib.privacy.PrivacyApi

import java.net.NetworkInterface
import java.net.SocketException

object DeviceUtil {
    /**
     * Returns the first address on any interface that is neither loopback nor link-local, so it
     * can be IPv4 or IPv6 depending on enumeration order. It returns null when nothing matches or
     * enumeration throws SocketException.
     */
    private fun getLocalIpAddress(): String? {
        try {
            val en = NetworkInterface
                    .getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en
                        .nextElement()
                val enumIpAddr = intf
                        .inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && !inetAddress.isLinkLocalAddress) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
            return null
        }
        return null
    }

    private fun intToIp(ipAddress: Int): String {
        return "" + (ipAddress and 0xFF) + "." + (ipAddress shr 8 and 0xFF) + "." + (ipAddress shr 16 and 0xFF) + "." + (ipAddress shr 24 and 0xFF)
    }

    fun getAndroidId(): String {
        val context = GlobalConfig.getInstance().context
        var id: String? = SPUtils.getString(
                context,
                "shangban_androidid",
                ""
        )
        // On a cache miss it reads ANDROID_ID through PrivacyApi and stores it; a null result
        // comes back as an empty string.
        if (id.isNullOrEmpty()) {
            id = PrivacyApi.getStringForSystem(AppGlobals.getApplication().contentResolver, Settings.Secure.ANDROID_ID)
            SPUtils.saveString(GlobalConfig.getInstance().context, "shangban_androidid", id)
        }
        return id ?: ""
    }

    fun getIpAddress(): String {
        val manager = AppGlobals.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val ip = if (manager != null && manager.isWifiEnabled) {
            val wifiManager = manager
            val wifiInfo = wifiManager.connectionInfo
            intToIp(wifiInfo.ipAddress)

        } else {
            getLocalIpAddress()
        }

        return ip.takeIf { !it.isNullOrEmpty() } ?: "0:0:0:0"
    }

    /**
     * True when the application info carries FLAG_DEBUGGABLE; any exception gives false.
     */
    fun isApkInDebug(context: Context): Boolean {
        return try {
            val info = context.applicationInfo
            (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: Exception) {
            false
        }
    }
}
