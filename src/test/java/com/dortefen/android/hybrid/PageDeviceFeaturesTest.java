/*
 * Plays the WebView's side of device requests on an opened page and checks how the container
 * answers. A geolocation prompt is decided through a confirmation dialog. A file chooser either
 * explains a refused camera permission or starts a chooser whose camera intent writes to a
 * FileProvider URI. A download opens in another activity, and a tel link is refused with a toast.
 * Each test opens its own page through HybridTestPages and feeds permission and activity results
 * back by hand through the Robolectric shadows.
 */
package com.dortefen.android.hybrid;

import static com.dortefen.android.hybrid.HybridTestPages.PAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.dortefen.android.web.webview.internal.SweetWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a page asks of the device: location, files and the camera, downloads, other schemes.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDeviceFeaturesTest {

    private static void settle(Dialog dialog) {
        // Clears the animation on the dialog's root layout before the test clicks inside it; the
        // lookup throws a NullPointerException if the dialog lacks that view.
        dialog.findViewById(com.dortefen.android.web.R.id.dialog_layout).clearAnimation();
    }

    @Test
    public void geolocationIsAskedInADialog() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        SweetWebView wv = HybridTestPages.webView(activity);
        // A one-element array lets the lambda store the answer; it stays null until the callback
        // runs, so an unclicked dialog fails the assertion.
        final Boolean[] allowed = {null};
        // The callback receives origin, allow and retain; only allow is kept.
        shadowOf(wv).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.58.com/", (origin, allow, retain) -> allowed[0] = allow);

        Dialog dialog = ShadowDialog.getLatestDialog();
        settle(dialog);
        dialog.findViewById(com.dortefen.android.web.R.id.positiveButton).performClick();
        assertEquals(Boolean.TRUE, allowed[0]);
    }

    @Test
    public void fileChooserWithoutCameraPermissionExplains() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        SweetWebView wv = HybridTestPages.webView(activity);
        // Starts as "none" so that assertNull proves the callback ran with null rather than not
        // running at all.
        final Object[] answer = {"none"};
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, value -> answer[0] = value, null);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Reuses the recorded request code and permissions so the denial is delivered for the same
        // request the chooser raised.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        HybridTestPages.idle();

        // Null passed to the file callback is how a WebView chooser is cancelled.
        assertNull(answer[0]);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.dortefen.android.web.R.id.message);
        // The explanation dialog's message must contain the fixed phrase checked here.
        assertTrue(message.getText().toString().contains("相机"));
    }

    @Test
    public void fileChooserOffersCameraAndReturnsThePick() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        // With CAMERA granted before the call, the test expects a started chooser instead of a
        // refusal dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SweetWebView wv = HybridTestPages.webView(activity);
        final Object[] answer = {"none"};
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        chrome.onShowFileChooser(wv, value -> answer[0] = value, null);
        HybridTestPages.idle();

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The first initial intent is the camera capture; its EXTRA_OUTPUT is where the photo is
        // written and must carry the app's FileProvider authority.
        Parcelable[] initial = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Uri output = ((Intent) initial[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dortefen.house.commercial.web.fileprovider", output.getAuthority());

        Uri picked = Uri.parse("content://media/external/images/1");
        // receiveResult matches the chooser's request and delivers the picked URI as the result's
        // data, which must reach the callback as a one-element Uri array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        HybridTestPages.idle();
        assertArrayEquals(new Uri[]{picked}, (Uri[]) answer[0]);
    }

    @Test
    public void downloadsOpenOutsideAndTelFollowsTheWhitelist() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        SweetWebView wv = HybridTestPages.webView(activity);

        // User agent and content disposition are empty and the content length is 10; the download
        // is expected as a started activity whose data is the URL.
        shadowOf(wv).getDownloadListener().onDownloadStart("https://m.58.com/a.pdf", "", "", "application/pdf", 10);
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://m.58.com/a.pdf", view.getDataString());

        // True means the WebView does not load tel: itself; under the test config's whitelist the
        // scheme is refused and the unsupported tip is toasted.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:10086"));
        assertEquals(activity.getString(R.string.hybrid_un_support_tips), ShadowToast.getTextOfLatestToast());
    }
}
