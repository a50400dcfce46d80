/*
 * Adjusts the status bar on API 23 and above and does nothing below that. fitSystemBar lets
 * content draw under a transparent status bar with the light-status-bar flag set, and
 * lightStatusBar toggles only that flag.
 */
package com.dortefen.image_selector;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * 设置状态栏足够大,padding 填充状态栏
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void fitSystemBar(Activity activity) {
        // The light-status-bar flag exists only from API 23, so older devices return without any
        // change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Window window = activity.getWindow();
        // Sets all visibility flags at once, replacing any flags set earlier on the decor view.
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//        必须取消
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
//        可以全透明，也可以为半透明，但是不能为不透明颜色
        window.setStatusBarColor(Color.TRANSPARENT);
    }


    /**
     * 设置状态栏亮色/暗色模式
     * @param statusbarFontColor true为亮色，false为暗色
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void lightStatusBar(Activity activity, boolean statusbarFontColor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write: only the light-status-bar bit changes, and the other visibility flags
        // stay as they were.
        int vis = decorView.getSystemUiVisibility();
        if (statusbarFontColor) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }

}
