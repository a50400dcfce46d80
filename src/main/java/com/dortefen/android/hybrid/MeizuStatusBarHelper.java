/*
 * Toggles a vendor-specific dark status-bar icon bit through reflection on
 * WindowManager.LayoutParams, then reapplies the window attributes.
 */
package com.dortefen.android.hybrid;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * ~Hybrid状态栏字体颜色设置辅助类
 */

public final class MeizuStatusBarHelper {
    /**
     * 设置魅族手机状态栏 深色字体图标
     *
     * @param activity 设置的Activity
     * @param dark     状态栏深色字体图标
     */
    public static void setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // If these fields do not exist, getDeclaredField throws and the call does nothing.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit comes from a static field, so getInt takes null. dark sets the bit and false
            // clears it; all other flag bits are kept.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }
}
