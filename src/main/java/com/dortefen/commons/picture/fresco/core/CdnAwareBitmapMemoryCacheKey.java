/*
 * A Fresco bitmap cache key whose identity comes from a string supplied by the caller, while it
 * keeps the full request URL beside it for reporting. CdnAwareCacheKeyFactory passes the
 * path-and-query string as the identity and the complete network URL as the raw URL, so one image
 * served from different hosts maps to one entry.
 */
package com.dortefen.commons.picture.fresco.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;

/**
 * 功能：缓存Key支持
 */
public class CdnAwareBitmapMemoryCacheKey extends BitmapMemoryCacheKey {

    /**
     * Full source URL, kept apart from the string given to the superclass. It is returned by
     * getUriString and appended by toString.
     */
    String mRawUrl;

    public CdnAwareBitmapMemoryCacheKey(String rawUrl, String sourceUriString, ResizeOptions resizeOptions, RotationOptions rotationOptions,
                                        ImageDecodeOptions imageDecodeOptions, CacheKey postprocessorCacheKey,
                                        String postprocessorName, Object callerContext) {
        // The superclass builds the key from sourceUriString, which the factory fills with path
        // plus query and no host, rather than from rawUrl.
        super(sourceUriString, resizeOptions, rotationOptions, imageDecodeOptions, postprocessorCacheKey, postprocessorName, callerContext);
        this.mRawUrl = rawUrl;
    }

    /**
     * Reports the full URL instead of the string used to build the key.
     */
    @Override
    public String getUriString() {
        return mRawUrl;
    }

    @Override
    public String toString() {
        return super.toString() + "_" + mRawUrl;
    }
}
