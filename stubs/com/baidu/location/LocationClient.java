// Plain stand-in for the location SDK's client (com.baidu.location, not served): the device's position is what setDeviceLocation
// last set; start() reports it to the listeners on the main thread, and reports nothing while there is none.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static boolean agreePrivacy;
    private static BDLocation deviceLocation;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /** The position the device's location service reports. */
    public static void setDeviceLocation(double latitude, double longitude) {
        deviceLocation = new BDLocation(latitude, longitude);
    }

    public LocationClient(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("location SDK: privacy not agreed");
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        main.post(() -> {
            BDLocation location = deviceLocation;
            if (!started || location == null) {
                return;
            }
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
