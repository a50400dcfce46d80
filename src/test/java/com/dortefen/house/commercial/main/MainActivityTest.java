/*
 * Tests MainActivity for a broker signed in through StartedApp. Before each test the login service
 * must already report the broker as logged in. The first test places a push before the shell
 * exists and sets the bind flag in the backend, then waits for four tabs and the refreshed flag;
 * it expects a Flutter first tab and a started Flutter container, and checks that a protocol
 * intent switches to the message tab. The second test shows that dismissing an offered release
 * stores it as ignored, so a later shell shows no dialog. The third opens the publish sheet and
 * checks that a protocol tab switch closes it.
 */
package com.dortefen.house.commercial.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.commercial.AreaTestSupport;
import com.dortefen.house.commercial.HouseApplication;
import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.StartedApp;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.update.AppUpdateDialog;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.house.flutter_house_base.containers.HouseFlutterFragment;
import com.dortefen.house.flutterlib.activity.FlutterFragmentActivity;
import com.dortefen.house.im.conversation.HouseConversationFragment;
import com.dortefen.publish.start.CircularRevealLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main shell of a signed-in broker: bottom tabs from the work bench's reply, a push clicked
 * before the shell existed, the bind-building refresh, the tab a protocol names, and the update
 * prompt that a reply with status 2001 brings (the publish button: PublishViewTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = StartedApp.SANDBOX)
public class MainActivityTest {
    /**
     * The login service registered in CommercialServicesManager, which the tests read for the bind
     * flag.
     */
    private ILoginService login;

    @Before
    public void setUp() {
        StartedApp.start();
        // Every test starts from a signed-in broker; signIn waits until the login SDK reports a
        // login.
        StartedApp.signIn();
        login = CommercialServicesManager.getInstance().getService(ILoginService.class);
        assertTrue(login.isLogin().toBlocking().first()); // the splash's check, which keeps the broker
    }

    @Test
    public void tabsFromTheReplyPendingPushBindRefreshAndProtocolTab() {
        // The flag is changed on the backend account, so it can only reach the login bean through
        // the shell's refresh.
        StartedApp.store().accountByBrokerId(StartedApp.BROKER_ID).bindHouses = true;
        ((HouseApplication) RuntimeEnvironment.getApplication()).setPushContent(
                "{\"jumpAction\":\"wbHouseCommercial://jump/house/flutter?params=%7B%22container_name%22%3A%22brokerPage%22%7D\"}");
        // The push content is stored before the activity is built, so the shell must handle a push
        // that arrived before it existed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup nav = controller.get().findViewById(R.id.ll_nav_main);
        // The store holds four tabs, so four children plus the refreshed bind flag show that both
        // the tab reply and the refresh have landed.
        StartedApp.waitFor(() -> nav.getChildCount() == 4 && login.getCommercialLoginBean().isBindHouses());

        assertEquals("首页", ((TextView) nav.getChildAt(0).findViewById(R.id.tv_title_nav)).getText().toString());
        assertNull(controller.get().getSupportActionBar()); // the shell lays itself out from the window's top
        assertTrue(shownTab(controller.get()) instanceof HouseFlutterFragment);
        // The pending push opens the Flutter container activity once the shell is up.
        assertEquals(FlutterFragmentActivity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());

        // The protocol extra names the message tab; delivering it to the live activity must switch
        // the tab without creating a new shell.
        controller.newIntent(new Intent().putExtra("protocol", "{\"pageName\":\"message\"}"));
        // The tab switch is run on the main looper, so it is idled before the shown tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(controller.get()) instanceof HouseConversationFragment);
    }

    @Test
    public void aNewerReleaseIsOfferedOnceAndDismissingIgnoresIt() {
        // The store now answers the update check with release 9.9.9, which the first shell offers
        // in an AppUpdateDialog.
        StartedApp.store().addRelease("9.9.9", "修复问题", "https://download.example/app.apk");
        Robolectric.buildActivity(MainActivity.class).setup();
        StartedApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.dortefen.house.commonlib.R.id.tv_version_update)).getText().toString().contains("9.9.9"));
        // Cancelling records 9.9.9 as the ignored version, and idling runs any work the click
        // posted.
        dialog.findViewById(com.dortefen.house.commonlib.R.id.btn_cancel_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9.9.9", SPUtils.getIgnoreVersion());

        // Resetting clears the latest dialog, so the null check below sees only what the second
        // shell shows.
        ShadowDialog.reset();
        ViewGroup nav = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ll_nav_main);
        // The nav holding four tabs shows that the second shell has received its replies, and
        // still no dialog has appeared for the ignored version.
        StartedApp.waitFor(() -> nav.getChildCount() == 4);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aProtocolTabClosesTheOpenPublishSheet() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup nav = controller.get().findViewById(R.id.ll_nav_main);
        StartedApp.waitFor(() -> nav.getChildCount() == 4);
        // Child 2 is the publish tab, the third tab added by StartedApp and the only one of type
        // 1, so clicking it opens the sheet.
        nav.getChildAt(2).performClick();
        ViewGroup sheet = controller.get().findViewById(R.id.view_publish_main);
        // The sheet's reveal animation is waited out first, so that closing the sheet is tested
        // against a settled sheet.
        AreaTestSupport.waitFor(() -> !((CircularRevealLayout) sheet.getChildAt(0).findViewById(com.dortefen.publish.R.id.crl_view)).isAnimating());

        controller.newIntent(new Intent().putExtra("protocol", "{\"pageName\":\"message\"}"));
        // The sheet counts as closed once its container has no children left.
        AreaTestSupport.waitFor(() -> sheet.getChildCount() == 0);
        assertTrue(shownTab(controller.get()) instanceof HouseConversationFragment);
    }

    /**
     * The tabs are child fragments of the activity's first fragment; the first one not hidden is
     * returned, or null when every tab is hidden.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }
}
