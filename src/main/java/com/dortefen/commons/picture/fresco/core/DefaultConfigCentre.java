/*
 * Holds shared constants for the Fresco setup: the log tag, disk cache folder names, disk cache
 * sizes, the default debug flag and bitmap config, and three integer codes grouped under
 * ResizeOptionsType. The tag is used by the shown cache key factory and by the stats tracker.
 */
package com.dortefen.commons.picture.fresco.core;

import android.graphics.Bitmap;

/**
 * 功能：默认配置中心
 */
public class DefaultConfigCentre {
    public static final String DEFAULT_TAG = "fresco_wuba";
    public static final String DEFAULT_DISK_DIR_PATH_NAME = "wuba";
    public static final String DEFAULT_DISK_CACHE_DIR_NAME = "images";
    public static final String SMALL_DISK_CACHE_DIR_NAME = "small_images";
    /**
     * The sizes below are byte counts: KB is 1024 and MB is 1,048,576.
     */
    public static final int KB = 1024;
    public static final int MB = 1024 * KB;
    /**
     * 60 × 1,048,576 = 62,914,560 bytes. The 20 MB and 8 MB limits work out to 20,971,520 and
     * 8,388,608 bytes, all well within int range.
     */
    public static final int DEFAULT_MAX_DISK_CACHE_SIZE =  60 * MB;
    public static final int DEFAULT_LOW_SPACE_DISK_CACHE_SIZE =  20 * MB;
    public static final int DEFAULT_VERY_LOW_SPACE_DISK_CACHE_SIZE =  8 * MB;
    public static final boolean DEFAULT_IS_DEBUG = false;
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    public static final class ResizeOptionsType {
        public static final int SMALL_TYPE = 1;
        public static final int MIDDLE_TYPE = 2;
        public static final int BIG_TYPE = 3;
    }

}
