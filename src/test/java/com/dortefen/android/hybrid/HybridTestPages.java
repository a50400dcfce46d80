/*
 * Drives the hybrid container from the outside in Robolectric tests. open() registers
 * TestWebConfig with Hybrid, lets a plain host activity start the page, and builds the
 * CommonWebActivity from the intent it recorded. loadPage() and call() then act as the page by
 * feeding the shadow WebView's clients directly, and they read results back from the shadow's last
 * loaded URL and last evaluated script. Each step that posts work is followed by idle(), because
 * Robolectric's paused main looper runs nothing by itself.
 */
package com.dortefen.android.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.house.commonlib.hybrid.CommercialWhiteList;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.wubacomponentapi.net.INetWork;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

/**
 * Opens pages the way the app does (Hybrid.with, then Hybrid.openUrl) and plays a page's side:
 * page start and finish, and bridge calls through prompt().
 */
final class HybridTestPages {

    /** The app's config as far as the container reads it, with the gate switchable per test. */
    static final class TestWebConfig extends Hybrid.SimpleConfig {
        /**
         * Static, so it keeps its value across tests in the same JVM until a test sets it again;
         * enableUseUnnecessaryInternalActions reads it on every call.
         */
        static boolean gate;

        @Override
        public INetWork networkApi() {
            return null;
        }

        @Override
        public String city() {
            return "1";
        }

        @Override
        public Class<? extends RegisterWhiteList> whitelist() {
            return CommercialWhiteList.class;
        }

        @Override
        public Map<String, String> onWebPageReadCommonHeader(android.content.Context context, String url) {
            // Wrapped in a HashMap rather than returned as the fixed singleton map, so the result
            // accepts further puts.
            return new java.util.HashMap<>(Collections.singletonMap("X-Test-Token", "t1"));
        }

        @Override
        public boolean enableUseUnnecessaryInternalActions() {
            return gate;
        }
    }

    static final String PAGE = "https://m.58.com/house/agreement.html";

    static CommonWebActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Registered anew on every open, because Robolectric gives each test a fresh application.
        Hybrid.with(app, new TestWebConfig());
        // The shadow records openUrl's startActivity instead of launching anything, so the target
        // page has to be built by hand below.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Hybrid.openUrl(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() runs create, start and resume on the page built from the recorded intent; idle()
        // then flushes whatever those steps posted.
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static CommonWebFragment fragment(CommonWebActivity activity) {
        // Null if no fragment was added under CommonWebFragment.TAG, in which case webView()
        // throws a NullPointerException.
        return (CommonWebFragment) activity.getSupportFragmentManager().findFragmentByTag(CommonWebFragment.TAG);
    }

    static SweetWebView webView(CommonWebActivity activity) {
        return fragment(activity).getWubaWebView().getSweetWebView();
    }

    /** The WebView reports the page as started and finished. */
    static void loadPage(CommonWebActivity activity) {
        SweetWebView wv = webView(activity);
        // Reuses the URL the container loaded and pushes it into the shadow's history, so the
        // reported page matches what was requested.
        String url = shadowOf(wv).getLastLoadedUrl();
        shadowOf(wv).pushEntryToHistory(url);
        // Start is reported before finish, the order a real WebView uses, and no favicon is
        // passed.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        idle();
    }

    /** The page calls prompt("nativechannel://action?params=..."); returns the script loaded in reply, or null. */
    static String call(CommonWebActivity activity, String action, String params) {
        SweetWebView wv = webView(activity);
        // A reply is recognised only as a change from this value, so a reply identical to the
        // previous script is not seen and ends the wait with null.
        String before = shadowOf(wv).getLastEvaluatedJavascript();
        // The params are URL-encoded so JSON braces and quotes travel as one query value, e.g.
        // {"a":"b"} becomes %7B%22a%22%3A%22b%22%7D; errcallback names onErr as the function for
        // error replies.
        String message = "nativechannel://" + action + "?params=" + Uri.encode(params) + "&errcallback=onErr";
        // The prompt result's listener is empty because the reply is read from evaluated script,
        // not from the prompt answer.
        shadowOf(wv).getWebChromeClient().onJsPrompt(wv, shadowOf(wv).getLastLoadedUrl(), message, "", new JsPromptResult(r -> { }));
        // Up to 100 rounds of idle plus a 10 ms sleep, about a second, so an action that answers
        // from another thread can post its reply back to the main looper.
        for (int i = 0; i < 100; i++) {
            idle();
            String now = shadowOf(wv).getLastEvaluatedJavascript();
            if (now != null && !now.equals(before)) {
                return now;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // No new script within the wait, as for actions that answer nothing.
        return null;
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so delayed posts
        // stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HybridTestPages() {
    }
}
