package com.dortefen.loginsdk.utils;

import com.dortefen.loginsdk.reqparams.WubaSetting;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes what earlier runs left in the SDK's temp folder of the cache.
     */
    public static void cleanTempFiles() {
        File[] files = new File(WubaSetting.applicationContext.getCacheDir(), "loginsdk_temp").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
