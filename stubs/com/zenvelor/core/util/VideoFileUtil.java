// Plain stand-in for the video SDK's file helper (com.zenvelor.core.util, not served): deletes a file off the calling thread.
package com.zenvelor.core.util;

import android.text.TextUtils;

import java.io.File;

public class VideoFileUtil {

    public static void cleanupFileAsync(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new Thread(() -> new File(path).delete(), "cleanupFile").start();
    }
}
