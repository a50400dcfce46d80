/*
 * Sets up Fresco's image pipeline with the app's cache key factory, cache stats tracker, bitmap
 * config and two disk caches, and exposes the resulting pipeline and factory. init must run before
 * either getter, since both read Fresco's static instance.
 */
package com.dortefen.commons.picture.fresco.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.io.File;

/**
 * 功能：Fresco初始化入口，安装缓存Key工厂和缓存统计
 */
public class FrescoWubaCore {

    /**
     * Starts Fresco once per process: network images are cached under their path (see
     * CdnAwareCacheKeyFactory), cache events go to FrescoCacheStatsTracker, and the two disk caches
     * use DefaultConfigCentre's folders and sizes. A start that failed before its pipeline was
     * built is tried again.
     */
    public static void init(Context context) {
        // Checking the factory lets a second init call return before any config is built.
        if (ImagePipelineFactory.hasBeenInitialized()) {
            return;
        }
        // The application context is used so that the pipeline, which lives as long as the
        // process, holds no reference to an activity.
        Context appContext = context.getApplicationContext();
        // Both disk caches share this one folder inside the app cache directory and are told apart
        // by their names; the system may clear that directory when storage runs low.
        File baseDir = new File(appContext.getCacheDir(), DefaultConfigCentre.DEFAULT_DISK_DIR_PATH_NAME);
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(appContext)
                .setCacheKeyFactory(new CdnAwareCacheKeyFactory())
                .setImageCacheStatsTracker(FrescoCacheStatsTracker.getInstance())
                .setBitmapsConfig(DefaultConfigCentre.DEFAULT_BITMAP_CONFIG)
                .setMainDiskCacheConfig(diskCacheConfig(appContext, baseDir, DefaultConfigCentre.DEFAULT_DISK_CACHE_DIR_NAME))
                .setSmallImageDiskCacheConfig(diskCacheConfig(appContext, baseDir, DefaultConfigCentre.SMALL_DISK_CACHE_DIR_NAME))
                .build();
        Fresco.initialize(appContext, config);
    }

    /**
     * Each cache gets the same three limits, and Fresco picks among them by the disk space left.
     */
    private static DiskCacheConfig diskCacheConfig(Context context, File baseDir, String name) {
        return DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(baseDir)
                .setBaseDirectoryName(name)
                .setMaxCacheSize(DefaultConfigCentre.DEFAULT_MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(DefaultConfigCentre.DEFAULT_LOW_SPACE_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(DefaultConfigCentre.DEFAULT_VERY_LOW_SPACE_DISK_CACHE_SIZE)
                .build();
    }

    public static ImagePipeline getImagePipeline() {
        return Fresco.getImagePipeline();
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return Fresco.getImagePipelineFactory();
    }
}
