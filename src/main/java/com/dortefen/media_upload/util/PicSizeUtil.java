/*
 * Picks image size limits from the screen's shorter side in three tiers: at least 1080, at least
 * 720, or below. Each tier gives a minimum side length in pixels and a memory limit, and the pixel
 * cap is derived from the minimum side.
 */
package com.dortefen.media_upload.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 文件描述：根据分辨率计算相应的最小边长和最大内存
 */
public class PicSizeUtil {

    public final int PIC_MIN_SIZE;
    public final int PIC_MAX_MEMORRY_SIZE;
    public final int PIC_MAX_PIXELS;

    public PicSizeUtil(Activity activity) {
        int screenWidth = PicSizeUtil.getScreenWidth(activity);
        int screenHeight = PicSizeUtil.getScreenHeight(activity);
        // The shorter side decides the tier whether the device is in portrait or landscape. For
        // example, a 1080x2340 screen lands in the 1080 tier.
        int screenRatio = Math.min(screenWidth, screenHeight);

        if (screenRatio >= 1080) {
            PIC_MIN_SIZE = 1080;
            PIC_MAX_MEMORRY_SIZE = 1000;
        } else if (screenRatio >= 720) {
            PIC_MIN_SIZE = 720;
            PIC_MAX_MEMORRY_SIZE = 500;
        } else {
            PIC_MIN_SIZE = 480;
            PIC_MAX_MEMORRY_SIZE = 180;
        }
        // The area of a 4:3 image whose short side is PIC_MIN_SIZE. For 1080: 1080 * 4320 / 3 =
        // 1,555,200, which is 1080 x 1440.
        PIC_MAX_PIXELS = PIC_MIN_SIZE * (PIC_MIN_SIZE * 4) / 3;//静定值，如果是其他宽比比如16:9需要重新计算
    }

    public static int getScreenWidth(Activity activity) {
        final DisplayMetrics dm = getDisplayMetrics();
        // Fills a new DisplayMetrics from the default display on every call.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        final DisplayMetrics dm = getDisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static android.util.DisplayMetrics getDisplayMetrics() {
        return new android.util.DisplayMetrics();
    }
}
