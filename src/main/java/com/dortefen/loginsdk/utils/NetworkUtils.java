/*
 * Network checks delegate to the shared NetworkHelper instance; isConnected is the same check
 * under another name.
 */
package com.dortefen.loginsdk.utils;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkHelper.Companion.getInstance().isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }
}
