/*
 * Drives SplashActivity in two sandboxes. In a fresh one, declining the consent dialog finishes
 * the screen with nothing started, while agreeing stores consent, starts WMDA and goes on to the
 * guide. In the shared StartedApp sandbox, the stored flags are flipped one at a time and a new
 * splash is built for each, so the route moves from guide to permission to login and then, after
 * sign-in, to the main page with the broker logged into WMDA and IM.
 */
package com.dortefen.house.commercial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.common.gmacs.core.WChatClient;
import com.dortefen.house.commercial.StartedApp;
import com.dortefen.house.commercial.login.LoginActivity;
import com.dortefen.house.commercial.main.MainActivity;
import com.dortefen.house.commonlib.R;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.wmda.api.WMDA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launcher screen: nothing starts before the privacy terms are agreed to; then it routes to
 * the guide, the permission page, the login page, or (signed in, through the IM login) the main
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    @Config(instrumentedPackages = "splash.first.start") // a fresh process of its own
    public void disagreeingStartsNothingAndAgreeingStartsTheApp() {
        // No consent is stored in this new sandbox, so the splash shows its consent dialog as its
        // first fragment.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // btn_left is the decline choice: the splash finishes while the privacy flag, WMDA and the
        // IM client list all stay untouched.
        consentDialog(splash).findViewById(R.id.btn_left).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.hasShownPrivacy());
        assertFalse(WMDA.isInitialized());
        assertTrue(WChatClient.getClients().isEmpty());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second splash is needed because the first one finished; btn_right agrees, and since
        // the guide was never shown in this sandbox, the route is the guide.
        consentDialog(splash).findViewById(R.id.btn_right).performClick();
        assertTrue(SPUtils.hasShownPrivacy());
        assertTrue(WMDA.isInitialized());
        assertEquals(GuideActivity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = StartedApp.SANDBOX)
    public void routesToGuidePermissionLoginThenThroughImToMain() {
        StartedApp.start();
        CommercialServicesManager.getInstance().getService(ILoginService.class).logout(); // the sandbox's other tests sign in
        // The flags are checked in this order: the guide flag outranks the permission flag, which
        // outranks login, so each step clears the one before it.
        SPUtils.saveGuideStatus(false);
        assertEquals(GuideActivity.class.getName(), startedBySplash().getComponent().getClassName());

        SPUtils.saveGuideStatus(true);
        SPUtils.changePermissionStatus(false);
        assertEquals(PermissionActivity.class.getName(), startedBySplash().getComponent().getClassName());

        SPUtils.changePermissionStatus(true);
        assertEquals(LoginActivity.class.getName(), startedBySplash().getComponent().getClassName());

        // Sign-in goes through the login SDK against the loopback backend, so the next splash
        // finds the broker logged in.
        StartedApp.signIn();
        Intent main = startedBySplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must equal exactly CLEAR_TOP plus SINGLE_TOP, with no other bits set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertEquals(StartedApp.BROKER_ID, WMDA.getUserID());
        // The route to main passes through the IM login, so the first IM client must be logged in
        // under the broker id.
        assertTrue(WChatClient.at(0).isLoggedIn());
        assertEquals(StartedApp.BROKER_ID, WChatClient.at(0).getUserId());
    }

    /**
     * Each call builds a new splash, so routing reads the stored flags afresh, and the splash must
     * finish once it has started its target.
     */
    private static Intent startedBySplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StartedApp.nextStarted();
        assertTrue(splash.isFinishing());
        return next;
    }

    private static Dialog consentDialog(SplashActivity splash) {
        // The consent dialog is taken as the splash's first fragment manager entry, which assumes
        // no other fragment was added before it.
        return ((DialogFragment) splash.getSupportFragmentManager().getFragments().get(0)).requireDialog();
    }
}
