package com.android.gmacs.utils;

import android.content.Context;

/**
 * The authority of the app's file provider (declared in the manifest), which shares files with
 * other apps.
 */
public class FileProviderUtil {
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileProvider";
    }
}
