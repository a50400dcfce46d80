/*
 * Reads the base directory name for downloaded APK files from a string resource.
 */
package com.dortefen.android.hybrid.installapp;

import android.content.Context;
import android.content.res.Resources;

import com.dortefen.android.hybrid.R;

final class MediaDirs {
    public static String getMp3Dir(Context context) {
        final Resources res = context.getResources();
        return res.getString(R.string.hybrid_MP3_DIRPATH);
    }
}
