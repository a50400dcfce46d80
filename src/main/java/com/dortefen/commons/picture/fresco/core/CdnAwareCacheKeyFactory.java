/*
 * Supplies Fresco with cache keys that ignore the scheme and host of network images, so the same
 * path and query from any host reuse one bitmap, post-processed or encoded entry. Each override
 * first checks UriUtil.isNetworkUri. Network requests get keys built from getMatchCacheKey, and
 * other URIs fall through to DefaultCacheKeyFactory unchanged. Every key produced is logged under
 * DefaultConfigCentre.DEFAULT_TAG.
 */
package com.dortefen.commons.picture.fresco.core;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.dortefen.commons.log.LOGGER;

/**
 * 功能：缓存Key工厂
 */
public class CdnAwareCacheKeyFactory extends DefaultCacheKeyFactory {

    @Override
    public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext) {
        CacheKey cacheKey;
        if (UriUtil.isNetworkUri(request.getSourceUri())) {
            Object sourceUri = getCacheKeySourceUri(request.getSourceUri());
            // The raw URL comes from getCacheKeySourceUri, which returns the source unchanged, so
            // it still holds the host. No postprocessor fields are passed here.
            cacheKey = new CdnAwareBitmapMemoryCacheKey(sourceUri.toString(),getMatchCacheKey(request),
                    request.getResizeOptions(), request.getRotationOptions(),
                    request.getImageDecodeOptions(), null, null, callerContext);
        }else {
            cacheKey = super.getBitmapCacheKey(request, callerContext);
        }
        // Both branches assign cacheKey before this line, so toString is called on a key that has
        // been set.
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "getBitmapCacheKey-" + cacheKey.toString());
        return cacheKey;
    }

    @Override
    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest request, Object callerContext) {
        CacheKey cacheKey;
        if (UriUtil.isNetworkUri(request.getSourceUri())) {

            CacheKey postprocessorCacheKey = null;
            String postprocessorName = null;
            // The postprocessor's key and class name go into the key, so the same image processed
            // in different ways gets separate bitmap entries.
            Postprocessor postprocessor = request.getPostprocessor();
            if (postprocessor != null) {
                postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
                postprocessorName = postprocessor.getClass().getName();
            }

            cacheKey = new CdnAwareBitmapMemoryCacheKey(getCacheKeySourceUri(request.getSourceUri()).toString(),
                    getMatchCacheKey(request),request.getResizeOptions(), request.getRotationOptions(),
                    request.getImageDecodeOptions(), postprocessorCacheKey,
                    postprocessorName, callerContext);
        }else {
            cacheKey = super.getPostprocessedBitmapCacheKey(request, callerContext);
        }

        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "getPostprocessedBitmapCacheKey-" + cacheKey.toString());
        return cacheKey;
    }

    /**
     * Returns the URI as given, with the host kept. It supplies only the raw URL part of the
     * bitmap keys and none of their identity.
     */
    @Override
    public Uri getCacheKeySourceUri(Uri sourceUri) {
        return sourceUri;
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        CacheKey cacheKey;
        if (UriUtil.isNetworkUri(request.getSourceUri())) {
            // The encoded key uses only path plus query. Resize, rotation and decode options leave
            // it out, so every variant of one image shares a single encoded entry.
            cacheKey = new SimpleCacheKey(getMatchCacheKey(request));
        }else {
            cacheKey = super.getEncodedCacheKey(request, callerContext);
        }
        LOGGER.d(DefaultConfigCentre.DEFAULT_TAG, "getEncodedCacheKey-"+cacheKey.toString());

        return cacheKey;
    }

    public String getMatchCacheKey(ImageRequest imageRequest) {
        String matchCacheKey = "";
        if (imageRequest == null) {
            return matchCacheKey;
        }
        Uri uri = imageRequest.getSourceUri();
        if (uri != null) {
            if (UriUtil.isNetworkUri(uri)) {
                // A missing query becomes "" so that the text "null" is not appended to the path.
                String query = uri.getQuery() != null ? uri.getQuery() : "";
                // 网络图片以路径加查询串作为缓存Key，忽略域名
                matchCacheKey = uri.getPath() + query;
            } else {
                matchCacheKey = uri.toString();
            }
        }
        return matchCacheKey;
    }
}
