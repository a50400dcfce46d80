/*
 * A shared, lock-guarded stack of copy buffers: obtain pops one or allocates an 8192-byte array,
 * and recycle keeps a buffer only while fewer than maxPoolSize are held.
 */
package com.android.gmacs.downloader.resumable;

import java.util.ArrayDeque;

/**
 * Reuses the copy buffers of downloads, keeping at most maxPoolSize of them.
 */
public class ByteArrayPool {
    static final int BUFFER_SIZE = 8192;
    private static final ByteArrayPool INSTANCE = new ByteArrayPool();
    private final ArrayDeque<byte[]> pool = new ArrayDeque<>();
    private int maxPoolSize = 4;

    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    public synchronized void setMaxPoolSize(int maxPoolSize, int ignored) {
        // Zero or negative sizes are ignored, and the second argument is not read.
        if (maxPoolSize > 0) this.maxPoolSize = maxPoolSize;
    }

    synchronized byte[] obtain() {
        byte[] b = pool.poll();
        return b != null ? b : new byte[BUFFER_SIZE];
    }

    synchronized void recycle(byte[] buffer) {
        // Buffers past the limit are dropped. push and poll both use the head, so the last one
        // returned is reused first.
        if (pool.size() < maxPoolSize) pool.push(buffer);
    }

    public synchronized void clearPool() {
        pool.clear();
    }
}
