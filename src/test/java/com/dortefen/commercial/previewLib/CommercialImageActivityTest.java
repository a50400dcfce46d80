/*
 * Checks the image gallery against a local HTTP server. The first test opens the gallery through a
 * commercialImage jump with two picture URLs and index 1, swipes to the first page, saves it, and
 * compares the saved file byte for byte with what the server sent. The second test opens a gallery
 * with an empty protocol and presses save. The pictures are PNGs generated in two colours, so the
 * saved bytes show which one was stored.
 */
package com.dortefen.commercial.previewLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.commercial.AreaTestSupport;
import com.dortefen.commercial.previewLib.activity.CommercialImageActivity;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;

import uk.co.senab.photoview.PhotoView;

/**
 * The image gallery (page type commercialImage): it opens on the given picture, swipes between
 * zoomable pages and saves the one shown, as downloaded, into Pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialImageActivityTest {

    @Test
    public void opensOnTheGivenPictureAndSavesTheOneShown() throws Exception {
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        // The two colours make the two PNGs differ in their bytes, so the final comparison
        // identifies which picture was saved.
        byte[] first = picture(0xFF1881EF);
        byte[] second = picture(0xFFF5412F);
        // The pictures' web server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A path ending in 1.png gets the first picture and any other path the second, so
            // 2.png is served the second.
            byte[] body = exchange.getRequestURI().getPath().endsWith("1.png") ? first : second;
            // The content length is set to the exact body size before writing, and close ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/house/";
        // currentIndex is zero-based, so the pager opens on 2.png, as the getCurrentItem check
        // confirms.
        String protocol = "{\"currentIndex\":1,\"imgUrlList\":[\"" + base + "1.png\",\"" + base + "2.png\"]}";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageTransferManager.jump(caller, "wbHouseCommercial://jump/house/commercialImage?params="
                + URLEncoder.encode(protocol, "UTF-8"));
        Intent opened = shadowOf(caller).getNextStartedActivity();
        // Granted before the gallery is built, so the save click below runs with storage
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        CommercialImageActivity gallery = Robolectric.buildActivity(CommercialImageActivity.class, opened).setup().get();
        ViewPager pager = gallery.findViewById(R.id.vp_image_preview);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);

        // Returns to the first picture, so the saved file must match the first bytes, not the
        // picture shown at open.
        pager.setCurrentItem(0);
        gallery.findViewById(R.id.iv_image_preview_save).performClick();
        // The album is a wubaCommercial folder under public Pictures; list() is null until the
        // folder exists, hence the null check before counting one file.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wubaCommercial");
        AreaTestSupport.waitFor(() -> album.list() != null && album.list().length == 1);
        assertArrayEquals(first, Files.readAllBytes(album.listFiles()[0].toPath()));
        server.stop(0);
    }

    @Test
    public void savingAGalleryWithoutPicturesKeepsItRunning() {
        // Keeps the current handler so the finally block can restore it for later tests.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Rethrows any uncaught exception on this thread as an AssertionError, so a crash during
        // the click fails the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> { throw new AssertionError(e); }); // as a device's crash
        try {
            GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A protocol of {} carries no image list, so the gallery opens empty and the save
            // click must leave it running.
            Intent opened = new Intent(RuntimeEnvironment.getApplication(), CommercialImageActivity.class).putExtra("protocol", "{}");
            CommercialImageActivity gallery = Robolectric.buildActivity(CommercialImageActivity.class, opened).setup().get();
            gallery.findViewById(R.id.iv_image_preview_save).performClick();
            assertFalse(gallery.isFinishing());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    private static byte[] picture(int color) {
        // An 8×8 bitmap filled with one colour and written as lossless PNG; the quality value 100
        // is ignored for PNG.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
