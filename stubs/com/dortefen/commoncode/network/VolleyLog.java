// Working replacement for the network SDK's log (com.dortefen.commoncode.network, not served): writes to logcat.
package com.dortefen.commoncode.network;

import android.util.Log;

public class VolleyLog {
    public static final String TAG = "Volley";

    public static void ii(String msg) {
        Log.i(TAG, msg);
    }
}
