/*
 * Runnable base that logs the current thread in debug mode, then calls runTask.
 */
package com.dortefen.fair.thread;

import com.dortefen.fair.logger.FairLogger;

public abstract class FairTask implements Runnable {
    @Override
    public void run() {
        FairLogger.d("当前的线程名称" + Thread.currentThread());
        runTask();
    }

    abstract public void runTask();
}
