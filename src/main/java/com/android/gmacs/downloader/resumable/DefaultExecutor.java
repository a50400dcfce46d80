/*
 * Runs download tasks on one shared thread pool that init can swap for a pool of another size.
 */
package com.android.gmacs.downloader.resumable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool for download tasks, sized by the downloader's config.
 */
public class DefaultExecutor implements IExecutor {
    private static final DefaultExecutor INSTANCE = new DefaultExecutor();
    /**
     * With an unbounded queue, tasks beyond the core threads wait in the queue instead of starting
     * more threads.
     */
    private ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static DefaultExecutor getInstance() {
        return INSTANCE;
    }

    public void init(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        // Invalid sizes or a null unit leave the current pool in place.
        if (corePoolSize <= 0 || maximumPoolSize < corePoolSize || unit == null) return;
        // The old pool still finishes the tasks it holds but takes no new ones; later execute
        // calls go to the new pool.
        pool.shutdown();
        pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(Task task) {
        pool.execute(task);
    }
}
