/*
 * Receives Fresco's cache event callbacks and writes one debug log line per event under
 * DefaultConfigCentre.DEFAULT_TAG. A single lazily created instance is shared through getInstance.
 * Put, hit and miss events are reported for the bitmap cache, the memory cache, the staging area
 * and the disk cache. Hits on the bitmap cache, the memory cache and the staging area include the
 * key's text. The registration callbacks keep nothing, so the class holds no counters or cache
 * references.
 */
package com.dortefen.commons.picture.fresco.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.dortefen.commons.log.LOGGER;

/**
 * 功能：图片加载监听类，记录缓存过程
 */
public class FrescoCacheStatsTracker implements ImageCacheStatsTracker {

    /**
     * volatile makes a fully constructed instance visible to other threads after the unlocked read
     * in getInstance.
     */
    private static volatile FrescoCacheStatsTracker instance = null;

    public static FrescoCacheStatsTracker getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the first one from each creating an instance.
        if (instance == null) {
            synchronized (FrescoCacheStatsTracker.class) {
                if (instance == null) {
                    instance = new FrescoCacheStatsTracker();
                }
            }
        }
        return instance;
    }

    private FrescoCacheStatsTracker(){}

    /**
     * Cache registrations are accepted and ignored, and no reference or count is kept.
     */
    @Override
    public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> bitmapMemoryCache) {}

    @Override
    public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> encodedMemoryCache) {}


    @Override
    public void onBitmapCachePut() {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onBitmapCachePut");
    }

    @Override
    public void onBitmapCacheHit(CacheKey cacheKey) {
        // String concatenation calls the key's toString. For keys from CdnAwareCacheKeyFactory,
        // this shows the full URL appended after an underscore.
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onBitmapCacheHit: cacheKey=" + cacheKey);
    }

    @Override
    public void onBitmapCacheMiss() {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onBitmapCacheMiss");
    }

    @Override
    public void onMemoryCachePut() {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onMemoryCachePut");
    }

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onMemoryCacheHit; cacheKey=" + cacheKey);
    }

    @Override
    public void onMemoryCacheMiss() {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onMemoryCacheMiss");
    }

    /**
     * Hits in the staging area log the key. The matching miss callback below has no key to log.
     */
    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onStagingAreaHit; cacheKey=" + cacheKey);
    }

    @Override
    public void onStagingAreaMiss() {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onStagingAreaMiss");
    }

    @Override
    public void onDiskCacheHit() {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onDiskCacheHit");
    }

    public void onDiskCacheHit(CacheKey cacheKey) {

    }

    @Override
    public void onDiskCacheMiss() {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onDiskCacheMiss");
    }

    /**
     * A failed disk read is logged separately from a plain miss.
     */
    @Override
    public void onDiskCacheGetFail() {
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "FrescoCacheStatsTracker:onDiskCacheGetFail");
    }

}
