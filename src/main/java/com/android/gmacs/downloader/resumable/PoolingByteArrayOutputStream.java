package com.android.gmacs.downloader.resumable;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a download's input to its file through a pooled buffer, reporting each chunk.
 */
public class PoolingByteArrayOutputStream {
    public interface Callback {
        void onFinish();

        void onWriting(long currentWriteLength);

        void onError();
    }

    private final InputStream in;
    private final OutputStream out;
    private volatile boolean terminated;

    public PoolingByteArrayOutputStream(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /** Copies until the input ends (then onFinish) or terminate is called; a read or write error gives onError. */
    public void write(Callback callback) {
        byte[] buffer = ByteArrayPool.getInstance().obtain();
        try {
            int n;
            while (!terminated && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                callback.onWriting(n);
            }
            out.flush();
        } catch (java.io.IOException e) {
            callback.onError();
            return;
        } finally {
            ByteArrayPool.getInstance().recycle(buffer);
        }
        if (!terminated) callback.onFinish();
    }

    public void terminate() {
        terminated = true;
    }
}
