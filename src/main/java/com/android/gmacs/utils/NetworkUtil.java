/*
 * Reports connectivity: whether any network counts as up, whether the current link is mobile or
 * Wi‑Fi, and the device's first non-loopback IPv4 address. The type checks take the
 * ConnectivityManager from the application context held by UIKitEnvi. They split on API level:
 * below M they probe the mobile and Wi‑Fi entries separately, and from M on they look only at the
 * active network. No state is kept, so the methods can be called in any order.
 */
package com.android.gmacs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.common.gmacs.core.WChatClient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkUtil {
    public enum NetworkConnectType {
        MOBILE, WIFI
    }

    /**
     * 当前网络是否连接
     */
    public static boolean isNetworkAvailable() {
        // Any non-zero status from the client counts as connected; only 0 means no network.
        return WChatClient.setNetworkStatus() != 0;
    }

    /**
     * Returns null when there is no manager, when nothing is connected or connecting, or when the
     * active network is neither mobile nor Wi‑Fi.
     */
    public static NetworkConnectType getNetworkConnectType() {
        ConnectivityManager cm = (ConnectivityManager) UIKitEnvi.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkConnectType netType = null;
        if (cm != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Mobile is tested first, so below M a device with both mobile and Wi‑Fi up
                // reports MOBILE.
                if (mobile != null && mobile.isConnectedOrConnecting()) {
                    netType = NetworkConnectType.MOBILE;
                } else if (wifi != null && wifi.isConnectedOrConnecting()) {
                    netType = NetworkConnectType.WIFI;
                }
            } else {
                NetworkInfo gg = cm.getActiveNetworkInfo();
                if (gg != null && gg.isConnectedOrConnecting()) {
                    if (gg.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netType = NetworkConnectType.MOBILE;
                    } else if (gg.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = NetworkConnectType.WIFI;
                    }
                }
            }
        }
        return netType;
    }

    /**
     * From M on this is true only when Wi‑Fi is the active network, so a connected Wi‑Fi that is
     * not active gives false.
     */
    public static boolean isWIFIAvailable() {
        ConnectivityManager cm = (ConnectivityManager) UIKitEnvi.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (wifi != null && wifi.isConnectedOrConnecting()) {
                    return true;
                }
            } else {
                NetworkInfo gg = cm.getActiveNetworkInfo();
                if (gg != null && gg.getType() == ConnectivityManager.TYPE_WIFI && gg.isConnectedOrConnecting()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getIpAddressString() {
        try {
            for (Enumeration<NetworkInterface> enNetI =
                         NetworkInterface
                                 .getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Loopback and IPv6 addresses are skipped; the first IPv4 match in enumeration
                    // order wins.
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no address is found or an exception occurs, a single space is returned rather than
        // null.
        return " ";
    }
}
