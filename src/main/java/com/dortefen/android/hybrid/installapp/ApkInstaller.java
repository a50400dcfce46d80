/*
 * Opens the system package installer for APK files already on disk, and reports whether a URL is
 * marked true in the "install_app" preferences. installFromUrl derives the expected path from the
 * URL through MediaDirs and ApkFileDir, then hands that path to installApk, which launches the
 * installer only when the file exists.
 */
package com.dortefen.android.hybrid.installapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dortefen.android.hybrid.HybridLogger;

import java.io.File;

final class ApkInstaller {
    private static final String TAG = "ApkInstaller";

    private ApkInstaller() {
    }

    /**
     * Install APK by given url
     *
     * @param context Context
     * @param apkUrl  URL
     * @return true if the install screen was started
     */
    public static boolean installFromUrl(Context context, String apkUrl) {
        // The directory name is the MediaDirs resource string plus "/apkfile", which ApkFileDir
        // places beneath the storage directory. The file name is the URL's last path segment, so
        // the APK is found only if it sits at exactly that derived path.
        final String mp3Dir = MediaDirs.getMp3Dir(context) + "/apkfile";
        final ApkFileDir apkDir = ApkFileDir.getInstance(mp3Dir);
        final String filePath = apkDir.getFilePath(Uri.parse(apkUrl));
        final File file = new File(filePath);
        return installApk(context, file);
    }

    /**
     * Install APK by given APK file
     *
     * @param context Context
     * @param apkFile APK file
     * @return true if the install screen was started
     */
    public static boolean installApk(Context context, File apkFile) {
        HybridLogger.logDebug(TAG, "installfilePath " + apkFile + ", exists? " + apkFile.exists());
        if (!apkFile.exists()) {
            return false;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".web.fileprovider",
                    apkFile);
        } else {
            contentUri = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        // NEW_TASK is set on both branches, so any Context can start the installer. A true result
        // only means the activity was launched, not that the package was installed.
        context.startActivity(intent);

        return true;
    }

    public static boolean isInstallRecorded(Context context, String apkUrl) {
        if (TextUtils.isEmpty(apkUrl)) {
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences("install_app", Context.MODE_PRIVATE);
        if (!sp.contains(apkUrl)) {
            return false;
        }

        return sp.getBoolean(apkUrl, false);
    }
}
