package com.dortefen.android.hybrid.util;

/**
 * The app facts the hybrid container reads; set once by HybridManager.init.
 */
public class AppInfo {
    public static String dataDir;
    public static String packageName;
    public static String appVersion;
}
