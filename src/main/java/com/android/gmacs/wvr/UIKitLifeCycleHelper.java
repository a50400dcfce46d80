/*
 * Tracks whether the app process is in the foreground with one shared instance. register adds it
 * as an observer of the process lifecycle, pause and resume events set a flag, and isAppForeground
 * reads that flag.
 */
package com.android.gmacs.wvr;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class UIKitLifeCycleHelper implements LifecycleObserver {
    /**
     * Guards register so repeated calls add the observer only once.
     */
    private boolean work = false;
    /**
     * Starts true, so the app counts as foreground until the first pause event arrives.
     */
    private boolean isForeGround = true;

    private UIKitLifeCycleHelper() {}

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class WVRLifeCycleHelperInstance {
        private static final UIKitLifeCycleHelper INSTANCE = new UIKitLifeCycleHelper();
    }

    public static UIKitLifeCycleHelper getInstance() {
        return WVRLifeCycleHelperInstance.INSTANCE;
    }

    public void register() {
        if (!work) {
            work = true;
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onAppBackground() {
        isForeGround = false;
    }

    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onAppForeground() {
        isForeGround = true;
    }

    public boolean isAppForeground() {
        return isForeGround;
    }

}
