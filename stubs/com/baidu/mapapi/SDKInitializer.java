// Plain stand-in for the map SDK's initialiser (com.baidu.mapapi, not served): keeps the app context the map uses for resources.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean agreePrivacy;
    private static Context context;

    public static void setAgreePrivacy(Context ctx, boolean agree) {
        agreePrivacy = agree;
    }

    /** As the real SDK, refuses to start before the privacy agreement. */
    public static void initialize(Context ctx) {
        if (!agreePrivacy) {
            throw new IllegalStateException("map SDK: privacy not agreed");
        }
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
