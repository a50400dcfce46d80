/*
 * Drives the broker map page end to end against the local backend. Three brokers are seeded in the
 * backend state, the map module is started, the device location is fixed next to two of them, and
 * the page is opened through a commercialMap jump that carries the aggregate and broker URLs. The
 * test waits for the list and the sliding panel, checks two cards, taps a call and a card, then
 * zooms out to reach aggregates. Each step waits through AreaTestSupport.waitFor because data
 * arrives from backend threads.
 */
package com.dortefen.commercial.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dortefen.commercial.AreaTestSupport;
import com.dortefen.commercial.map.view.sliding.SlidingUpPanelLayout;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import backend.BackendServer;
import backend.CommercialAreaPaths;

/**
 * The broker map (page type commercialMap): from the device's position at broker zoom it lists the
 * brokers around in the sliding panel and marks them; a broker can be called (the call is recorded
 * on the card) or opened; zoomed out the brokers give way to district aggregates.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialMapActivityTest {
    /**
     * Set by the test and stopped after it, so its server does not run on into the next test.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void brokersAroundAreListedCalledAndOpenedAndZoomingOutAggregates() throws Exception {
        backend = AreaTestSupport.startSignedIn();
        CommercialAreaPaths.State state = CommercialAreaPaths.state(backend.store());
        // 2001 and 2002 lie within about 0.0003 degrees of the device position set below; 2003 is
        // about 0.06 degrees north and 0.1 west and differs in every trailing value, so zoomed out
        // it forms a second aggregate.
        state.addBroker("2001", "王经理", 39.9001, 116.4001, 1, "朝阳", 11, "国贸").companyName = "国贸地产";
        // Last contact 5 × 3600 × 1000 = 18,000,000 ms ago, which the card shows as the fixed text
        // checked below.
        state.addBroker("2002", "李经理", 39.9003, 116.3998, 1, "朝阳", 11, "国贸").contactTime = System.currentTimeMillis() - 5 * 3600 * 1000L;
        state.addBroker("2003", "赵经理", 39.9600, 116.3000, 2, "海淀", 21, "中关村");
        // The map module is started by hand, with its context set before onCreate.
        CommercialMapApplication mapStart = new CommercialMapApplication();
        mapStart.setContext(RuntimeEnvironment.getApplication());
        mapStart.onCreate();
        // Places the device at 39.9002, 116.4000, between brokers 2001 and 2002.
        LocationClient.setDeviceLocation(39.9002, 116.4000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // true keeps fastjson's key order, so the encoded params have a fixed layout.
        JSONObject protocol = new JSONObject(true);
        protocol.put("aggregateUrl", "https://commercial.example/app/map/aggregate");
        protocol.put("brokerUrl", "https://commercial.example/app/map/brokers");
        protocol.put("type", "0");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageTransferManager.jump(caller, "wbHouseCommercial://jump/house/commercialMap?params="
                + URLEncoder.encode(protocol.toJSONString(), "UTF-8"));

        // The jump only records an intent, so the page is built from it here.
        CommercialMapActivity page = Robolectric.buildActivity(CommercialMapActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_content_map);
        // Three items means the list holds all three brokers, not only the two nearest ones.
        AreaTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        BaiduMap map = ((MapView) ((ViewGroup) page.findViewById(R.id.cl_map_root)).getChildAt(0)).getMap();
        // Broker zoom is exactly 16; the delta of 0 allows no drift.
        assertEquals(16f, map.getMapStatus().zoom, 0f);
        // The panel reaches ANCHORED through an animation, which is why this waits with the clock
        // moving.
        AreaTestSupport.waitFor(() -> ((SlidingUpPanelLayout) page.findViewById(R.id.spl_content_map)).getPanelState() == PanelState.ANCHORED);
        // Adapter items and laid-out children are awaited separately, since the adapter can hold
        // items before layout creates their views.
        AreaTestSupport.waitFor(() -> list.getChildCount() == 3);
        assertEquals("王经理", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name_broker)).getText().toString());
        // The cards follow the order 2001, then 2002; the second card shows the five-hours-ago
        // text.
        assertEquals("5小时前联系过", ((TextView) list.getChildAt(1).findViewById(R.id.tv_desc_broker)).getText().toString());

        list.getChildAt(0).findViewById(R.id.iv_call_broker).performClick();
        // The call tap reaches the backend, which records a contact time for 2001, and only then
        // does the card show its description line.
        AreaTestSupport.waitFor(() -> state.broker("2001").contactTime > 0);
        AreaTestSupport.waitFor(() -> list.getChildAt(0).findViewById(R.id.tv_desc_broker).getVisibility() == View.VISIBLE);

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(FlutterFragmentActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a card starts the Flutter activity with a protocol that names the detail page.
        assertTrue(detail.getStringExtra("protocol").contains("cluesDetailNewPage"));

        // At zoom 11, centred between the districts, the brokers give way to two aggregates; the
        // first counts 2, matching 2001 and 2002.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(39.93, 116.35), 11f));
        // Returns the same ViewModel the page holds, because the provider hands back the instance
        // already stored for this activity.
        CommercialMapViewModel model = new ViewModelProvider(page).get(CommercialMapViewModel.class);
        AreaTestSupport.waitFor(() -> model.getAggregateAddPoints().getValue().size() == 2);
        assertEquals(2, model.getAggregateAddPoints().getValue().get(0).getNum());
    }
}
