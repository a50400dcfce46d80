/*
 * Calls the wuba_bugly_plugin channel. initBugly answers true and sets CrashReport's app id, and
 * postCrash with a message and a stack answers an empty string. A method the plugin does not
 * handle comes back not implemented.
 */
package com.dortefen.wuba_bugly_plugin;

import static com.dortefen.house.flutterlib.FlutterStart.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WubaBuglyPluginTest {
    private static final String CHANNEL = "wuba_bugly_plugin";

    @Test
    public void initBuglyAndPostCrashAnswerDart() {
        // Unlike the other channel tests, this call is not preceded by FlutterStart.dart() or an
        // activity; call alone reaches the plugin.
        assertEquals(true, call(CHANNEL, "initBugly", Collections.singletonMap("appId", "flutter-app-id")).value);
        assertEquals("flutter-app-id", CrashReport.getAppID());
        Map<String, Object> crash = new HashMap<>();
        crash.put("crashMessage", "Null check operator used on a null value");
        crash.put("crashStack", "#0 main (package:app/main.dart:12)");
        assertEquals("", call(CHANNEL, "postCrash", crash).value);
        assertTrue(call(CHANNEL, "upload", crash).notImplemented);
    }
}
