/*
 * Checks the shop management web screen for kim. The page URL it loads gets a parameter that hides
 * the page's head, and the given title shows in the title bar. A file input on the page receives a
 * picture picked from the album, and the back text closes the screen.
 */
package com.android.gmacs.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.gmacs.IMTestClients;
import com.android.gmacs.R;
import com.android.gmacs.chat.view.GmacsChatActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WChatShopManageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shopPageLoadsWithoutItsHeadAndItsFileInputGetsAPickedPicture() {
        IMTestClients.login(app, "kim", "Kim", "kai", "Kai");
        Activity shop = Robolectric.buildActivity(WChatShopManageActivity.class, new Intent()
                .putExtra("shop_manage_url", "https://shop.example/manage?id=7").putExtra("shop_manage_title", "店铺管理")).setup().get();
        WebView web = shop.findViewById(R.id.wb_shop_manage);
        // The url already has a query, so show_head=false is appended after "&".
        assertEquals("https://shop.example/manage?id=7&show_head=false", shadowOf(web).getLastLoadedUrl());
        assertTrue(GmacsChatActivityTest.texts(shop.findViewById(R.id.title_bar)).contains("店铺管理"));

        // Holds the URIs that the page's file callback receives; one slot is enough for a single
        // call.
        Uri[][] chosen = new Uri[1][];
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Calls the WebChromeClient's file chooser as the page would; the callback stores the
        // chosen URIs, and the chooser params are null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
        // The dialog's album option starts a chooser for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo_album).performClick();
        Intent pick = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/12");
        // The picked picture comes back as the result's data URI.
        shadowOf(shop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The callback receives it as a one-element array.
        assertArrayEquals(new Uri[]{picture}, chosen[0]);

        // The left text of the title bar finishes the screen.
        shop.findViewById(R.id.title_bar_left_text).performClick();
        assertTrue(shop.isFinishing());
    }
}
