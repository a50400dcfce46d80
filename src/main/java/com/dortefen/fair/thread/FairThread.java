/*
 * Runs FairTask and other Runnable work one at a time, in submission order, on a single background
 * thread owned by one shared instance, and posts work to the main thread through a main-looper
 * Handler.
 */
package com.dortefen.fair.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Description: 线程池
 */
public class FairThread implements Executor {

    public static final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService service;

    public static boolean runOnUI(Runnable runnable) {

        // Handler.post returns false when the runnable could not be queued, for example because
        // the main looper is exiting.
        return mHandler.post(runnable);
    }

    public FairThread() {
        service = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Holder class, so the shared instance is built on first access through get().
     */
    public static class INSTANCE {
        public static final FairThread thread = new FairThread();
    }

    public static FairThread get() {
        return INSTANCE.thread;
    }

    public void run(FairTask fairTask) {
        execute(fairTask);
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
