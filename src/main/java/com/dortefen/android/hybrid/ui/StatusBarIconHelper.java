/*
 * On Android M and later, toggles the light-status-bar flag on the decor view. It then passes the
 * same dark or light choice to MeizuStatusBarHelper on every API level.
 */
package com.dortefen.android.hybrid.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.dortefen.android.hybrid.MeizuStatusBarHelper;

/**
 * Dark or light status bar icons, also on systems with their own window flag.
 */
public class StatusBarIconHelper {

    public static void setDarkIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only this one flag changes; any other system UI flags already set stay as they are.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        MeizuStatusBarHelper.setMeizuStatusBarDarkIcon(activity, dark);
    }
}
