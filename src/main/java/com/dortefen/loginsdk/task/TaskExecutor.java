package com.dortefen.loginsdk.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The login SDK's threads: execute runs work on a background pool, post runs it on the main
 * thread, and getHandlerThread gives one long-lived looper thread for delayed work.
 */
public final class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "loginsdk-task");
        thread.setDaemon(true);
        return thread;
    });
    private static HandlerThread handlerThread;

    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(() -> {
            if (runnable instanceof Task) {
                Thread.currentThread().setName(((Task) runnable).name);
            }
            runnable.run();
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static synchronized HandlerThread getHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("loginsdk-handler");
            handlerThread.start();
        }
        return handlerThread;
    }
}
