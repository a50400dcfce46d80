/*
 * Drives Flutter routing on the flutter_boost channel and the base channel, both through
 * FlutterStart.call after StartedApp.start(). That start records each activity start, and
 * StartedApp.nextStarted() reads them back. The push helper sends a route map and only requires a
 * reply. Effects are then checked on the started Intent and on whether earlier activities are
 * finishing. For the base channel, they are checked on the version strings, the last logged
 * analytics event and the network headers.
 */
package com.dortefen.house.flutterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.house.commercial.StartedApp;
import com.dortefen.house.commonlib.network.NetworkInitializer;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.wmda.api.WMDA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The route bridge: a Flutter page's push reaches FlutterConfig.openRoute, which opens a native
 * page by protocol or a Flutter page by container name (else its page name) with Dart's arguments,
 * honouring closeCur and clearStack; and what Dart asks of the app on flutter_house_base.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = StartedApp.SANDBOX)
public class FlutterConfigTest {
    /**
     * Channel name for the app's base methods, as opposed to the routing channel.
     */
    private static final String BASE = "flutter_house_base";

    @Test
    public void flutterPushesOpenNativeAndFlutterPages() {
        StartedApp.start();
        // Two activities are built so that closeCur can be seen to finish only the top one (page,
        // built last), while clearStack finishes first too.
        FlutterFragmentActivity first = Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup().get();
        FlutterFragmentActivity page = Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup().get();

        // The pageName here differs from containerName, and the started protocol carries the
        // container name, so containerName wins.
        push("pushFlutterRoute", "flutter__brokerContactsPage", Collections.singletonMap("containerName", "brokerContactsPage"));
        Intent flutter = StartedApp.nextStarted();
        assertEquals(FlutterFragmentActivity.class.getName(), flutter.getComponent().getClassName());
        // A strict string comparison: the protocol JSON must hold containerName followed by a
        // copied container_name, in that key order.
        assertEquals("{\"containerName\":\"brokerContactsPage\",\"container_name\":\"brokerContactsPage\"}",
                flutter.getStringExtra(PageTransferManager.INTENT_PROTOCOL));
        // A Flutter push without closeCur leaves the current page open.
        assertFalse(page.isFinishing());

        push("pushNativeRoute", "wbHouseCommercial://jump/house/main?closeCur=1", null);
        Intent main = StartedApp.nextStarted();
        assertEquals("com.dortefen.house.commercial.main.MainActivity", main.getComponent().getClassName());
        // closeCur=1 finishes only the current page; first stays open.
        assertTrue(page.isFinishing());
        assertFalse(first.isFinishing());

        push("pushNativeRoute", "wbHouseCommercial://jump/house/main?clearStack=1", null);
        StartedApp.nextStarted();
        // clearStack=1 finishes the rest of the stack; the started intent itself is discarded.
        assertTrue(first.isFinishing());
    }

    @Test
    public void flutterRouteOpensThePageWithDartsArguments() {
        StartedApp.start();
        Robolectric.buildActivity(FlutterFragmentActivity.class, new Intent()).setup();
        // With no containerName, the pageName becomes the page's url.
        push("pushFlutterRoute", "brokerContactsPage", Collections.singletonMap("houseId", "42"));
        // The started intent is built into a real activity so that the fragment's arguments can be
        // read.
        FlutterFragmentActivity opened = Robolectric.buildActivity(FlutterFragmentActivity.class, StartedApp.nextStarted()).setup().get();
        Bundle page = opened.getSupportFragmentManager().findFragmentById(android.R.id.content).getArguments();
        assertEquals("brokerContactsPage", page.getString("url"));
        // Dart's arguments arrive as a Serializable map under url_param.
        assertEquals("42", ((Map<?, ?>) page.getSerializable("url_param")).get("houseId"));
    }

    @Test
    public void dartGetsTheAppsVersionHeadersAndLogsEvents() {
        StartedApp.start();
        assertEquals("1.0.0", FlutterStart.call(BASE, "getVersionName", null).value);
        // The version code comes back as the string "1", not an integer.
        assertEquals("1", FlutterStart.call(BASE, "getVersionCode", null).value);
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", 139);
        event.put("eventParams", Collections.singletonMap("houseId", "42"));
        assertEquals(true, FlutterStart.call(BASE, "writeEventLog", event).value);
        // The newest entry of the event list is the one this call wrote.
        WMDA.Event logged = WMDA.getEvents().get(WMDA.getEvents().size() - 1);
        assertEquals(139, logged.id);
        // The event params are logged as given, compared by equals.
        assertEquals(event.get("eventParams"), logged.params);
        Map<String, Object> request = new HashMap<>();
        request.put("url", "https://commercial.example/app/list");
        request.put("method", "post");
        Map<?, ?> reply = (Map<?, ?>) FlutterStart.call(BASE, "getRequestHeader", request).value;
        // For a POST, the reply's headers equal the map NetworkInitializer provides.
        assertEquals(NetworkInitializer.getHttpHeaders(), reply.get("headers"));
    }

    /**
     * arguments may be null, as for native pushes; HashMap stores the null key value as given.
     */
    private static void push(String method, String pageName, Map<String, Object> arguments) {
        Map<String, Object> route = new HashMap<>();
        route.put("pageName", pageName);
        route.put("arguments", arguments);
        // success, error and notImplemented all set answered, so this only checks that some reply
        // came; callers assert the effects.
        assertTrue(FlutterStart.call("flutter_boost", method, route).answered);
    }
}
