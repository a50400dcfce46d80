/*
 * Follows a protocol jump from a plain activity to the Flutter container. With TransferHandler
 * registered, PageTransferManager turns the flutter page type into an Intent. That Intent is then
 * built into a FlutterFragmentActivity to check three things: it hosts a HouseFlutterFragment, the
 * fragment is on the named page, and the activity is on top of ActivityStackHelper's stack.
 */
package com.dortefen.house.flutterlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.house.commonlib.util.ActivityStackHelper;
import com.dortefen.house.flutter_house_base.containers.HouseFlutterFragment;
import com.dortefen.house.flutterlib.FlutterStart;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterFragmentActivityTest {

    @Test
    public void flutterPageTypeOpensTheContainerOnTheNamedPage() {
        // Flutter is started before the container is created.
        FlutterStart.dart();
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The params query is percent-encoded JSON whose container_name picks the page.
        PageTransferManager.jump(caller,
                "wbHouseCommercial://jump/house/flutter?params=%7B%22container_name%22%3A%22brokerContactsPage%22%7D");
        Intent started = shadowOf(caller).getNextStartedActivity();

        FlutterFragmentActivity container = Robolectric.buildActivity(FlutterFragmentActivity.class, started).setup().get();
        Fragment page = container.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(HouseFlutterFragment.class, page.getClass());
        assertEquals("brokerContactsPage", page.getArguments().getString("url"));
        assertSame(container, ActivityStackHelper.getInstance().getTopStackActivity());
    }
}
