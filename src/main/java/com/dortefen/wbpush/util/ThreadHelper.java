/*
 * A lazily created, process-wide singleton that owns three execution targets: a Handler on the
 * main looper, a Handler on a HandlerThread named "WPush", and a single-thread ExecutorService.
 * Callers choose among runOnMainThread, postDelayedOnMain, postToWorker and getExecutor. Both
 * background threads are started in the constructor and are not stopped anywhere in this class.
 */
package com.dortefen.wbpush.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理线程
 * 1.提供主线程Handler
 * 2.提供工作线程Handler
 * 3.Worker+HandlerThread
 */
public class ThreadHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ThreadHelper instance;

    private final ExecutorService executor;
    private final Handler workHandler;
    private final Handler mainHandler;

    public static ThreadHelper getInstance(){
        if(instance == null){
            synchronized (ThreadHelper.class){
                if(instance == null){
                    instance = new ThreadHelper();
                }
            }
        }
        return instance;
    }

    private ThreadHelper(){
        mainHandler = new Handler(Looper.getMainLooper());

        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        final HandlerThread workThread = new HandlerThread("WPush");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        // Tasks submitted here run one at a time in submission order, on a thread separate from
        // workHandler's.
        executor = Executors.newSingleThreadExecutor();
    }

    public ExecutorService getExecutor(){
        return executor;
    }

    public void runOnMainThread(Runnable r) {
        if (r == null) {
            return;
        }
        // Running inline on the main thread means the task finishes before this method returns;
        // from any other thread it only queues.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 直接运行
            r.run();
        } else {
            // 发到主线程运行
            mainHandler.post(r);
        }
    }

    public void postDelayedOnMain(Runnable runnable,long duration) {
        // A null task or a negative delay is dropped silently instead of being posted.
        if (runnable == null || duration < 0) {
            return;
        }
        mainHandler.postDelayed(runnable, duration);
    }

    public void postToWorker(Runnable r) {
        if (r == null) {
            return;
        }
        workHandler.post(r);
    }

}
