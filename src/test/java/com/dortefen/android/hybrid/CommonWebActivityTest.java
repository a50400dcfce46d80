/*
 * Checks CommonWebActivity pages opened through the HybridTestPages helpers. It covers the first
 * load's url, extra header and cookie, the default title bar and its back button, the error view
 * and its retry, and bridge calls from a page outside the whitelist returning null. It also checks
 * that a jump-center route opens the page with its address and title.
 */
package com.dortefen.android.hybrid;

import static com.dortefen.android.hybrid.HybridTestPages.PAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;

import com.dortefen.android.hybrid.widget.DefaultTitleBar;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void openUrlShowsThePageWithTitleBarHeadersAndCookies() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        CommonWebFragment fragment = HybridTestPages.fragment(activity);
        SweetWebView wv = HybridTestPages.webView(activity);

        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());
        assertEquals("t1", shadowOf(wv).getLastAdditionalHttpHeaders().get("X-Test-Token"));
        assertTrue(CookieManager.getInstance().getCookie("app-host.example").contains("58ua=58app"));
        assertTrue(fragment.getTitlebarHolder() instanceof DefaultTitleBar);
        // The loading view is showing until the page reports loaded. loadPage then completes the
        // load, and no failure is flagged.
        assertTrue(fragment.getWubaWebView().isShowLoadingView());

        HybridTestPages.loadPage(activity);
        assertTrue(!fragment.getWubaWebView().isLoadFailed());

        // The default title bar's back button finishes the activity here.
        fragment.getTitlebarHolder().getLeftBackBtn().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorViewAndATapRetries() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        CommonWebFragment fragment = HybridTestPages.fragment(activity);
        SweetWebView wv = HybridTestPages.webView(activity);

        // The error is passed straight to the web view client with code -2, which flags the load
        // as failed and shows the retry view.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net down", PAGE);
        assertTrue(fragment.getWubaWebView().isLoadFailed());

        View retry = activity.findViewById(R.id.hybrid_error_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // Retry reloads the current page exactly once rather than loading a fresh url.
        assertEquals(1, shadowOf(wv).getReloadInvocations());
    }

    @Test
    public void pagesOutsideTheWhitelistLoadWithoutTheBridge() {
        CommonWebActivity activity = HybridTestPages.open("https://pages.example/active/1");
        HybridTestPages.loadPage(activity);

        // The page is not whitelisted, so the bridge call yields null.
        assertNull(HybridTestPages.call(activity, "get_clipboard", "{\"callback\":\"cb\"}"));
    }

    @Test
    public void commonJumpOpensTheWebPageWithItsAddressAndTitle() {
        // Hybrid is configured and the transfer handler registered by hand because this test
        // builds its activity from a jump, not through open.
        Hybrid.with(RuntimeEnvironment.getApplication(), new HybridTestPages.TestWebConfig());
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The params JSON carries the url and the title, and it is url-encoded into the route's
        // query.
        String params = "{\"url\":\"" + PAGE + "\",\"title\":\"用户协议\"}";
        assertTrue(PageTransferManager.jump(caller, "wbHouseCommercial://jump/house/common?params=" + Uri.encode(params)));

        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Pending work is run so that the page load and the title update happen before the
        // assertions.
        HybridTestPages.idle();
        assertEquals(PAGE, shadowOf(HybridTestPages.webView(activity)).getLastLoadedUrl());
        assertEquals("用户协议", HybridTestPages.fragment(activity).getTitlebarHolder().getCenterTitleTextView().getText().toString());
    }
}
