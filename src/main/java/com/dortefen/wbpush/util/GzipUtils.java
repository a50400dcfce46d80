/*
 * Compresses and decompresses gzip data held entirely in memory as byte arrays. decompress reads
 * the stream back in 12 KB chunks. Both methods close their streams through closeQuietly, which
 * logs close errors and suppresses them.
 */
package com.dortefen.wbpush.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 提供Gzip压缩与解压
 */
public class GzipUtils {
    private static final String TAG = "GzipUtils";

    public static byte[] compress(byte[] bytes) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        try {
            gz.write(bytes);
        } finally {
            // Closing the GZIPOutputStream writes the remaining compressed data and the gzip
            // trailer, so it must happen before bos is read below.
            closeQuietly(gz);
        }
        return bos.toByteArray();
    }

    public static byte[] decompress(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = null;
        GZIPInputStream gunzip = null;
        try {
            out = new ByteArrayOutputStream();
            // The constructor reads the gzip header at once and throws an IOException if the input
            // does not start with one.
            gunzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
            byte[] buffer = new byte[12 * 1024];
            int n;
            // read returns -1 only at the end of the gzip data; each chunk copies just the n bytes
            // actually filled.
            while (-1 != (n = gunzip.read(buffer))) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(gunzip);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.e(TAG,"closeQuietly with the exception of "+e.toString());
            }
        }
    }

}
