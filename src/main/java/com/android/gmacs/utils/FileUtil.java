/*
 * Static file helpers with no shared state: readable sizes, app folders made on demand, timestamp
 * names, and copying through one 8 KB loop. transformUriToFilePath combines getCacheDir,
 * generateFileName and copy to turn a content uri into a file in the cache's share folder.
 */
package com.android.gmacs.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the IM kit: sizes, app folders, copies and shared content uris.
 */
public class FileUtil {
    public static String formatFileSize(long size) {
        // Units step by 1024 and print one decimal with a dot whatever the device locale: 1536
        // gives "1.5K", 1048576 gives "1.0M".
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1fK", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
        return String.format(Locale.US, "%.1fG", size / 1024f / 1024f / 1024f);
    }

    public static boolean sdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's folder of that name, on external storage when there is one; created when missing. */
    public static File getFileDir(Context context, String dirName) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), dirName);
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        dir.mkdirs();
        return dir;
    }

    public static String generateFileName() {
        // Names are timestamps to the millisecond, so two made in the same millisecond are equal.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static boolean copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        // Stops at the end of the stream, where read returns -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    /** A file path for the uri: its own path for file uris, else a copy in the cache. Null when unreadable. */
    public static String transformUriToFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String name = generateFileName();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Only the last path segment of the display name is kept. With no name, or a failed
            // query, the timestamp name stays.
            if (c != null && c.moveToFirst() && c.getString(0) != null) name = new File(c.getString(0)).getName();
        } catch (Exception ignored) {
        }
        // A file of the same name already in the share folder is overwritten.
        File out = new File(getCacheDir(context, "share"), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            // openInputStream can return null, and the method then returns null.
            if (in == null) return null;
            copy(in, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
