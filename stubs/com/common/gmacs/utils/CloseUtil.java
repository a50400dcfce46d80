// Working replacement for the IM SDK's quiet close helper (com.common.gmacs, not served).
package com.common.gmacs.utils;

import java.io.Closeable;

public class CloseUtil {
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            try {
                if (c != null) c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void close(Closeable c) {
        closeQuietly(c);
    }
}
