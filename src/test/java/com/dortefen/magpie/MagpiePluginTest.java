/*
 * Drives the wuba_magpie channel through FlutterStart.call after starting the Dart side and a
 * FlutterFragmentActivity. An action call naming bottomPopupModule and showBottomPopupAction shows
 * a dialog, and the click on that dialog answers the call. An unknown method name is answered with
 * "". An empty method name, or a call with no module, comes back not implemented.
 */
package com.dortefen.magpie;

import static com.dortefen.house.flutterlib.FlutterStart.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dortefen.house.flutterlib.FlutterStart;
import com.dortefen.house.flutterlib.R;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MagpiePluginTest {

    @Test
    public void moduleCallIsDispatchedByReflectionAndAnswered() {
        FlutterStart.dart();
        Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("module", "bottomPopupModule");
        args.put("name", "showBottomPopupAction");
        args.put("params", Collections.singletonMap("data", "{\"title\":\"无效原因\"}"));
        FlutterStart.Reply reply = call("wuba_magpie", "action", args);

        // The answer {index: 0} is only expected after btn_valid_dialog is clicked. Idling the
        // main looper runs any work the click queued before the reply is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_valid_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonMap("index", 0), reply.value);
        args.put("name", "noSuchMethod");
        // The same args with a method name that has no target are still answered, with an empty
        // string, rather than marked not implemented.
        assertEquals("", call("wuba_magpie", "action", args).value);
        assertTrue(call("wuba_magpie", "", args).notImplemented);
    }

    @Test
    public void callWithoutAModuleIsAnswered() {
        FlutterStart.dart();
        Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup();
        assertTrue(call("wuba_magpie", "action", Collections.singletonMap("name", "showBottomPopupAction")).notImplemented);
    }
}
