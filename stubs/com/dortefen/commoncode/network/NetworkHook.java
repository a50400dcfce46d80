// Working replacement for the network SDK's connectivity check (com.dortefen.commoncode.network, not served): asks the ConnectivityManager.
package com.dortefen.commoncode.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHook {
    private static final NetworkHook INSTANCE = new NetworkHook();
    private Context context;

    public static NetworkHook getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
