package com.dortefen.android.hybrid;

import static com.dortefen.android.hybrid.HybridTestPages.PAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;

import com.dortefen.android.hybrid.widget.DefaultTitleBar;
import com.dortefen.android.web.webview.internal.SweetWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue(fragment.getWubaWebView().isShowLoadingView());

        HybridTestPages.loadPage(activity);
        assertTrue(!fragment.getWubaWebView().isLoadFailed());

        fragment.getTitlebarHolder().getLeftBackBtn().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorViewAndATapRetries() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        CommonWebFragment fragment = HybridTestPages.fragment(activity);
        SweetWebView wv = HybridTestPages.webView(activity);

        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net down", PAGE);
        assertTrue(fragment.getWubaWebView().isLoadFailed());

        View retry = activity.findViewById(R.id.hybrid_error_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, shadowOf(wv).getReloadInvocations());
    }

    @Test
    public void pagesOutsideTheWhitelistLoadWithoutTheBridge() {
        CommonWebActivity activity = HybridTestPages.open("https://pages.example/active/1");
        HybridTestPages.loadPage(activity);

        assertNull(HybridTestPages.call(activity, "get_clipboard", "{\"callback\":\"cb\"}"));
    }
}
