/*
 * Static helpers: the app's version name (empty if the lookup fails), a mime type from a path's
 * extension, header-safe strings, and the device's first supported ABI.
 */
package com.dortefen.android.hybrid.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class HybridUtils {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The mime type a path's extension stands for; scripts are text/javascript. */
    public static String getMimeType(String path) {
        // getFileExtensionFromUrl drops the query and fragment, so "app.JS?v=2" gives "js" after
        // lowercasing.
        String ext = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path).toLowerCase(Locale.US);
        if ("js".equals(ext)) {
            return "text/javascript";
        }
        if ("css".equals(ext)) {
            return "text/css";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // An unknown or empty extension falls back to text/html.
        return mime != null ? mime : "text/html";
    }

    /** A header-safe value: never null, without line breaks. */
    public static String formatValue(String value) {
        // Every CR and LF is removed, not only trailing ones, and then the result is trimmed:
        // "a\r\nb " becomes "ab".
        return value == null ? "" : value.replaceAll("[\\r\\n]", "").trim();
    }

    public static String getCpuInfo() {
        // The first entry is the ABI the device prefers most.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
