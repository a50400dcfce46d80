/*
 * Covers the bridge actions governed by the static TestWebConfig.gate, and an action that a host
 * adds through Hybrid.add. Each test opens PAGE, completes its load, then dispatches an action by
 * name with a JSON argument through call. With the gate closed, a toast request shows nothing.
 * With the gate open, toast, title, extended title button and two-button dialog actions work, and
 * the latter two report back through evaluated JavaScript. The comment box trims a preset value to
 * its maximum length.
 */
package com.dortefen.android.hybrid;

import static com.dortefen.android.hybrid.HybridTestPages.PAGE;
import static com.dortefen.android.hybrid.HybridTestPages.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.webview.WubaDialog;
import com.dortefen.house.commercial.hybrid.CommercialJumpAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/**
 * The actions behind Config.enableUseUnnecessaryInternalActions, and the ones a host registers.
 */
@RunWith(RobolectricTestRunner.class)
public class GatedActionsTest {

    /**
     * gate is static, so it is closed after every test; otherwise a test that opens it would leave
     * it open for the next.
     */
    @After
    public void closeGate() {
        HybridTestPages.TestWebConfig.gate = false;
    }

    /**
     * Bridge calls are checked on a page whose load has completed, so every test starts from here.
     */
    private CommonWebActivity openLoadedPage() {
        CommonWebActivity activity = HybridTestPages.open(PAGE);
        HybridTestPages.loadPage(activity);
        return activity;
    }

    @Test
    public void gateOffRefusesTheOptionalActions() {
        CommonWebActivity activity = openLoadedPage();
        call(activity, "toast", "{\"msg\":\"hi\"}");
        // While the gate is closed, no toast at all is shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void gateOnServesToastTitleAndDialog() {
        HybridTestPages.TestWebConfig.gate = true;
        CommonWebActivity activity = openLoadedPage();

        call(activity, "toast", "{\"msg\":\"hi\"}");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());

        call(activity, "set_title", "{\"title\":\"Offices\"}");
        assertEquals("Offices", HybridTestPages.fragment(activity).getTitlebarHolder().getCenterTitleTextView().getText().toString());

        // The horizontal config yields one button in the right title area. Clicking child 0 calls
        // onMenu with the key "share" and the index '0'.
        call(activity, "extend_btn", "{\"type\":\"horizontal\",\"callback\":\"onMenu\",\"config\":[{\"icon\":\"https://m.58.com/share.png\",\"key\":\"share\"}]}");
        android.view.ViewGroup right = activity.findViewById(R.id.hybrid_title_right);
        right.getChildAt(0).performClick();
        assertEquals("javascript:onMenu && onMenu(\"share\", '0')", org.robolectric.Shadows.shadowOf(HybridTestPages.webView(activity)).getLastEvaluatedJavascript());

        call(activity, "dialog", "{\"type\":\"double\",\"content\":\"Leave?\",\"first_txt\":\"Yes\",\"second_txt\":\"No\",\"callback\":\"onPick\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WubaDialog && dialog.isShowing());
        // The dialog layout's animation is cleared before the click. After idling, the negative
        // button reports choice 1 to onPick.
        dialog.findViewById(com.dortefen.android.web.R.id.dialog_layout).clearAnimation();
        dialog.findViewById(com.dortefen.android.web.R.id.negativeButton).performClick();
        HybridTestPages.idle();
        assertEquals("javascript:onPick(1)", org.robolectric.Shadows.shadowOf(HybridTestPages.webView(activity)).getLastEvaluatedJavascript());
    }

    @Test
    public void commentBoxCutsALongPresetValueToItsMaximum() {
        HybridTestPages.TestWebConfig.gate = true;
        CommonWebActivity activity = openLoadedPage();

        // max_length arrives as the string "8", so the preset "Room 1204, east wing" is cut to its
        // first 8 characters, "Room 120".
        call(activity, "comment_input_box", "{\"value\":\"Room 1204, east wing\",\"max_length\":\"8\",\"callback\":\"onInput\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Room 120", ((android.widget.EditText) dialog.findViewById(R.id.edit_message)).getText().toString());
    }

    @Test
    public void registeredActionIsMadeThroughTheRegistry() {
        // ActionRegistry is a shared instance, so the action is added only if it is not already
        // registered.
        if (ActionRegistry.getInstance().getActionClass(CommercialJumpAction.ACTION) == null) {
            Map<String, Class<? extends RegisteredActionCtrl>> actions = Collections.singletonMap(CommercialJumpAction.ACTION, CommercialJumpAction.class);
            Hybrid.add(actions);
        }
        CommonWebActivity activity = openLoadedPage();
        call(activity, CommercialJumpAction.ACTION, "{\"jumpAction\":\"{}\"}");
        // The fragment keeps the controller it created for the action, and that controller is the
        // registered class.
        assertTrue(HybridTestPages.fragment(activity).fetchActivatedCtrl(CommercialJumpAction.ACTION) instanceof CommercialJumpAction);
    }
}
