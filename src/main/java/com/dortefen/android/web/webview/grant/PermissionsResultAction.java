package com.dortefen.android.web.webview.grant;

/**
 * Answer to a permission request: onGranted once all are granted, or onDenied with the first one
 * refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
