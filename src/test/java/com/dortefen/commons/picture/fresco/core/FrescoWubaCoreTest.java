package com.dortefen.commons.picture.fresco.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.dortefen.android.hybrid.init.HybridInitializer;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Fresco as the app starts it: a network image is cached under its path, so the same picture from
 * another CDN host is found in the cache, and the cache's hits reach the stats tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class FrescoWubaCoreTest {

    @Test
    public void sameImageFromAnotherHostIsACacheHit() {
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, the app has a native library folder (Fresco's SoLoader reads it).
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        HybridInitializer.init(app);
        ImagePipeline pipeline = FrescoWubaCore.getImagePipeline();
        ImageRequest loaded = ImageRequest.fromUri("https://pic1.example/house/12.jpg?w=300");
        CloseableImage image = new CloseableStaticBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0);
        pipeline.getBitmapMemoryCache().cache(pipeline.getCacheKeyFactory().getBitmapCacheKey(loaded, null),
                CloseableReference.of(image));

        assertNotNull(pipeline.fetchImageFromBitmapCache(
                ImageRequest.fromUri("https://pic2.example/house/12.jpg?w=300"), null).getResult());
        assertNull(pipeline.fetchImageFromBitmapCache(
                ImageRequest.fromUri("https://pic2.example/house/13.jpg?w=300"), null).getResult());
        assertTrue(ShadowLog.getLogsForTag(DefaultConfigCentre.DEFAULT_TAG).stream()
                .anyMatch(log -> log.msg.contains("onBitmapCacheHit")));
    }
}
