/*
 * Static helpers used around the WebView. They report network reachability, give the active
 * network's type name, and tell whether that network counts as fast (Wi-Fi or one of the listed
 * cellular types). A last helper appends a query parameter to a URL.
 */
package com.dortefen.android.web.webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortefen.android.web.utils.WebLogger;

public class WubaUtility {

    /**
     * True as soon as any reported network is both available and CONNECTED; false when the list is
     * null or no entry qualifies.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo[] infoList = manager.getAllNetworkInfo();
        if (infoList != null) {
            for (NetworkInfo info : infoList) {
                if (info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static final boolean isNetTypeWifiOr3G(Context context) {
        String netType = getNetType(context);
        boolean result = false;
        // Any non-empty type other than WIFI is decided by the cellular radio type alone, even
        // when the active network is not mobile. An empty type, as when no network is active,
        // always gives false.
        if (!TextUtils.isEmpty(netType)) {
            if ("WIFI".equalsIgnoreCase(netType) || isFastMobileNetwork(context)) {
                result = true;
            }
        }
        return result;
    }


    public static final String getNetType(Context context) {
        String netType = null;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return "";
            }

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // With no active network, or one that is unavailable, netType stays null and "" is
            // returned.
            if (info != null && info.isAvailable()) {
                netType = info.getTypeName();
                // For a mobile network, the extra info the network reports replaces the type name.
                // When that info is null, the result is the type name plus "#[]", e.g.
                // "MOBILE#[]".
                if ("MOBILE".equalsIgnoreCase(netType)) {
                    netType = info.getExtraInfo();
                    if (netType == null) {
                        netType = info.getTypeName() + "#[]";
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable is only logged, and the method then returns the type found so far, or
            // "".
            WebLogger.INSTANCE.e("WebView", "getNetType", e);
        }
        WebLogger.INSTANCE.d("WebView", "networkType:" + netType);
        return netType != null ? netType : "";
    }


    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Types not listed here, such as NETWORK_TYPE_NR or NETWORK_TYPE_GSM, fall to the default
        // and return false.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false; // ~25 kbps
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true; // ~ 10+ Mbps
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }


    /**
     * Appends string as a query parameter unless url already contains it anywhere as a substring.
     * For example, "/page" gives "/page?from=app" and "/page?x=1" gives "/page?x=1&from=app",
     * while a url containing "from=apple" comes back unchanged. A null or empty url returns null.
     */
    public static String addParam(String url, String string) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains(string)) {
            if (url.contains("?")) {
                url += "&" + string;
            } else {
                url += "?" + string;
            }
        }
        return url;
    }

}
