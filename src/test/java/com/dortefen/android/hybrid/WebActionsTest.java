/*
 * Calls bridge actions through HybridTestPages.call on a page that has been opened and reported
 * loaded. It then checks either their effect on the device (clipboard, status bar, started
 * activities, back handling) or the javascript: reply the container evaluates. A successful reply
 * has the form javascript:callback(args), and params that are not JSON get the errcallback named
 * in each call.
 */
package com.dortefen.android.hybrid;

import static com.dortefen.android.hybrid.HybridTestPages.PAGE;
import static com.dortefen.android.hybrid.HybridTestPages.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dortefen.android.web.webview.internal.SweetWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The actions every page gets, called the way a page calls them: prompt("nativechannel://...").
 */
@RunWith(RobolectricTestRunner.class)
public class WebActionsTest {

    /**
     * loadPage runs right after open, so every call below comes from a page that has reported
     * start and finish.
     */
    private CommonWebActivity openLoadedPage() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        HybridTestPages.loadPage(activity);
        return activity;
    }

    @Test
    public void clipboardActionsCopyAndReadBack() {
        CommonWebActivity activity = openLoadedPage();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        call(activity, "set_clipboard", "{\"data\":\"room 12\"}");
        assertEquals("room 12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The apostrophe tests quoting: the text lands inside a double-quoted JS string, so a
        // single quote passes through unescaped.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "it's"));
        assertEquals("javascript:onClip(\"it's\")", call(activity, "get_clipboard", "{\"callback\":\"onClip\"}"));
    }

    @Test
    public void emptyClipboardReadsAsEmptyText() {
        CommonWebActivity activity = openLoadedPage();
        // Robolectric's clipboard starts with no primary clip, and the callback is still called,
        // with an empty string.
        assertEquals("javascript:onClip(\"\")", call(activity, "get_clipboard", "{\"callback\":\"onClip\"}"));
    }

    @Test
    public void deviceEventsCallThePageOnShowAndBack() {
        CommonWebActivity activity = openLoadedPage();
        // Registers app.onBack for the back event; after that, onBackPressed calls the page
        // instead of leaving, which the isFinishing check confirms.
        call(activity, "device_event", "{\"type\":\"goback\",\"callback\":\"app.onBack\"}");

        activity.onBackPressed();
        assertEquals("javascript:app.onBack()", shadowOf(HybridTestPages.webView(activity)).getLastEvaluatedJavascript());
        assertTrue(!activity.isFinishing());

        // is_backtoroot true finishes the activity even while a back handler is registered.
        call(activity, "goback", "{\"is_backtoroot\":true}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installCheckAnswersPerPackage() {
        CommonWebActivity activity = openLoadedPage();
        // The running app's own package is installed and answers 0; an unknown package answers 1,
        // so 0 means installed here.
        assertEquals("javascript:cb(0)", call(activity, "is_install_app", "{\"package\":\"" + activity.getPackageName() + "\",\"callback\":\"cb\"}"));
        assertEquals("javascript:cb(1)", call(activity, "is_install_app", "{\"package\":\"no.such.app\",\"callback\":\"cb\"}"));
    }

    @Test
    public void installAndOpenAppFollowTheWhitelist() {
        CommonWebActivity activity = openLoadedPage();
        String refused = activity.getString(R.string.hybrid_install_app_friendly_tip);

        // Under the test config's whitelist, install_app is refused with the friendly tip toast,
        // while open_app starts an activity on the given URL.
        call(activity, "install_app", "{\"url\":\"https://m.58.com/app.apk\",\"type\":\"native\"}");
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        call(activity, "open_app", "{\"urlschema\":\"https://m.58.com/open\"}");
        assertEquals("https://m.58.com/open", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void reloadPageFinishAndStatusBar() {
        CommonWebActivity activity = openLoadedPage();
        SweetWebView wv = HybridTestPages.webView(activity);

        call(activity, "reload", "{}");
        // Exactly one reload is expected for one call.
        assertEquals(1, shadowOf(wv).getReloadInvocations());

        String reply = call(activity, "get_status_bar", "{\"callback\":\"onBar\"}");
        // Only the JSON prefix is fixed because the height depends on the device; the assertion
        // message shows the whole reply when it differs.
        assertTrue(reply, reply.startsWith("javascript:onBar({\"height\":"));

        call(activity, "set_status_bar", "{\"color\":\"#FF0000\",\"mode\":\"dark\"}");
        // "#FF0000" arrives as opaque red with its alpha included, 0xFFFF0000.
        assertEquals(0xFFFF0000, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void badParamsGoToTheErrorCallback() {
        CommonWebActivity activity = openLoadedPage();
        String reply = call(activity, "get_clipboard", "not json");
        // The call is guarded with "onErr &&" so a page without onErr gets no script error; the
        // action name comes first, then the message.
        assertTrue(reply, reply.startsWith("javascript:onErr && onErr(") && reply.contains("\"get_clipboard\", \"action params format error"));
    }
}
