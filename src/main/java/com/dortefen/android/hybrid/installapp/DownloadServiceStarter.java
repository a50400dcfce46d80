/*
 * Starts the app's APK download service by explicit class name, passing the URL and the
 * notification title as extras.
 */
package com.dortefen.android.hybrid.installapp;

import android.content.Context;
import android.content.Intent;

final class DownloadServiceStarter {
    public static void startDownload(Context context, String url, String title) {
        Intent in = new Intent();
        in.setClassName(context, "com.dortefen.service.DownLoadAPKService");
        in.putExtra("apk_down_path", url);
        in.putExtra("notification_title", title);
        // Any exception from startService is caught and dropped, so callers cannot tell whether
        // the download started.
        try {
            context.startService(in);
        } catch (Exception e) {
        }
    }
}
