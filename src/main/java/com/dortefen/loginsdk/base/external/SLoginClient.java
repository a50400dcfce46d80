/*
 * Holds one process-wide LoginClientBridge that is set through inject. Each static getter forwards
 * to that bridge, and every getter returns an empty string while no bridge has been injected.
 */
package com.dortefen.loginsdk.base.external;

import android.content.Context;
import android.util.Log;

public class SLoginClient {
    
    /**
     * Public and unsynchronized. Each call to inject overwrites it, so the last bridge wins, and
     * injecting null makes every getter fall back to the empty string.
     */
    public static LoginClientBridge sLoginClient;

    public interface LoginClientBridge {
        public String getPPU(Context context, String userID);
        
        public String getEncryptStr(String captchaSessionId);
        
        public String getUserID(Context context);
        
        public String getFingerpoint();

        public String getAPPSource();

    }

    /**
     * The bridge is stored before the version log runs, and the log is wrapped in try/catch so a
     * logging failure cannot undo or block injection.
     */
    public static void inject(LoginClientBridge loginClient) {
        sLoginClient = loginClient;
        try {
            Log.i("SLoginClient", "VERSION_NAME : 1.1.8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPPU(Context context, String userID) {
        if (sLoginClient != null) {
            return sLoginClient.getPPU(context, userID);
        }
        return "";
    }

    public static String getEncryptStr(String captchaSessionId) {
        if (sLoginClient != null) {
            return sLoginClient.getEncryptStr(captchaSessionId);
        }
        return "";
    }
    
    public static String getUserID(Context context) {
        if (sLoginClient != null) {
            return sLoginClient.getUserID(context);
        }
        return "";
    }
    
    public static String getFingerpoint() {
        if (sLoginClient != null) {
            return sLoginClient.getFingerpoint();
        }
        return "";
    }

    public static String getAPPSource() {
        if (sLoginClient != null) {
            return sLoginClient.getAPPSource();
        }
        return "";
    }
}
