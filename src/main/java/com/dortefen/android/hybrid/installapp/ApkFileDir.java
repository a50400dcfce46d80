/*
 * Maps download URLs to local file paths inside one directory below HybridInitializer's storage
 * directory. getInstance caches one object per directory name, and that object's constructor
 * creates the directory if it is absent. getFilePath then joins the directory with a file name
 * taken from the URL.
 */
package com.dortefen.android.hybrid.installapp;

import android.net.Uri;

import com.dortefen.android.hybrid.init.HybridInitializer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ApkFileDir {
    private static final Map<String, ApkFileDir> instances = new HashMap<String, ApkFileDir>();
    private File dir;

    public static ApkFileDir getInstance(String dirName) {
        // Repeated calls with the same name get the cached object, so the directory check runs
        // once per name.
        ApkFileDir dirObj = instances.get(dirName);
        if (dirObj == null) {
            dirObj = new ApkFileDir(dirName);
            instances.put(dirName, dirObj);
        }
        return dirObj;
    }

    private ApkFileDir(String dirName) {
        this(HybridInitializer.getStorageDir().getPath(), dirName);
    }

    private ApkFileDir(String parent, String dirName) {
        File dir = new File(parent, dirName);
        ensureDirExists(dir);
        this.dir = dir;
    }

    public String getFilePath(Uri uri) {
        return dir.toString() + File.separator + toEncodedFileName(uri);
    }

    public String toEncodedFileName(Uri uri) {
        return encodeFileName(uri.toString());
    }

    public String encodeFileName(String input) {
        // Remove the query part of input.
        int index = input.indexOf("?");
        if (index != -1) {
            input = input.substring(0, index);
        }
        int lastSlashPos = input.lastIndexOf("/");
        if ((lastSlashPos > 0) && (lastSlashPos < input.length() - 1)) {
            input = input.substring(lastSlashPos + 1);
        }
        return Uri.encode(input);
    }

    private static void ensureDirExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
