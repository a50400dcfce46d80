/*
 * Per-URL registration holding the request, its listeners keyed by string, and a volatile stop
 * flag that download loops poll.
 */
package com.android.gmacs.downloader.resumable;

import java.util.HashMap;

public class TaskDescriptor {
    public HashMap<String, ResponseListener> listeners = new HashMap<>();
    public Request request;
    private volatile boolean stop;

    public boolean isStop() {
        return stop;
    }

    public synchronized void setStop(boolean stop) {
        this.stop = stop;
    }
}
