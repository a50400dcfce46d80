package com.dortefen.android.hybrid.init;

import android.content.Context;

import com.dortefen.android.web.utils.WebLogger;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;

import java.io.File;

/**
 * Process-wide setup of the hybrid container: keeps the application context and starts Fresco,
 * which the title bar icons load through.
 */
public class HybridInitializer {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        try {
            FrescoWubaCore.init(appContext);
        } catch (Throwable e) {
            WebLogger.INSTANCE.e("HybridInitializer", "Fresco init failed", e);
        }
    }

    /** The app's external files dir, or its internal files dir when there is no external storage. */
    public static File getStorageDir() {
        File dir = appContext.getExternalFilesDir(null);
        return dir != null ? dir : appContext.getFilesDir();
    }
}
