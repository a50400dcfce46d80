/*
 * Asks for the home guide through the channel's action method with the flutterDataProvider module,
 * then walks the dialog it shows by tapping its root view. The first step's guide image is placed
 * from Dart's coordinates converted by display density. The next tap anchors the guide to the
 * parent bottom, and two more taps show the broker step. That step's button closes the dialog and
 * starts a FlutterFragmentActivity for contacts. The home activity must exist before the call to
 * host the dialog, and TransferHandler must be registered for the last jump.
 */
package com.dortefen.house.flutterlib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortefen.house.flutterlib.FlutterStart;
import com.dortefen.house.flutterlib.R;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The home page's coach marks, asked for by Flutter: the known steps, then the publish step at the
 * bottom, then the broker step whose button opens the broker contacts page.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexGuideDialogTest {

    @Test
    public void stepsFollowTapsAndTheBrokerStepOpensContacts() {
        FlutterStart.dart();
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        FlutterFragmentActivity home = Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup().get();
        Map<String, Object> args = new HashMap<>();
        args.put("module", "flutterDataProvider");
        args.put("name", "showIndexGuide");
        // The data is a JSON string with two guide entries and the broker flag set to true.
        args.put("params", Collections.singletonMap("data", "{\"guideList\":[{\"id\":\"1\",\"x\":10,\"y\":20,"
                + "\"width\":100,\"height\":40},{\"id\":\"9\",\"x\":0,\"y\":0,\"width\":1,\"height\":1}],"
                + "\"showBrokerTagGuide\":true}"));
        assertTrue(FlutterStart.call("wuba_magpie", "action", args).answered);

        Dialog dialog = ShadowDialog.getLatestDialog();
        View guide = dialog.findViewById(R.id.iv_guide);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guide.getLayoutParams();
        float density = home.getResources().getDisplayMetrics().density;
        // The expected margin is 24 dp for a Dart y of 20, converted by density; at density 2 that
        // is 48 px.
        assertEquals(Math.round(24 * density), params.topMargin);
        // The width is Dart's 100 in dp, for example 200 px at density 2.
        assertEquals(Math.round(100 * density), params.width);

        dialog.findViewById(R.id.rl_root_view).performClick();
        params = (RelativeLayout.LayoutParams) guide.getLayoutParams();
        // One tap moves the guide to the publish step, held at the bottom by ALIGN_PARENT_BOTTOM,
        // not by a margin.
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        dialog.findViewById(R.id.rl_root_view).performClick();
        dialog.findViewById(R.id.rl_root_view).performClick();
        // Two more taps reach the broker step, whose tag view becomes visible while the dialog
        // stays up.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_broker_tag).getVisibility());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_broker_book).performClick();
        // The broker button both dismisses the dialog and jumps.
        assertFalse(dialog.isShowing());
        Intent contacts = shadowOf(home).getNextStartedActivity();
        assertEquals(FlutterFragmentActivity.class.getName(), contacts.getComponent().getClassName());
        // The jump opens a Flutter container whose protocol names the contacts page.
        assertTrue(contacts.getStringExtra(PageTransferManager.INTENT_PROTOCOL).contains("brokerContactsPage"));
    }
}
