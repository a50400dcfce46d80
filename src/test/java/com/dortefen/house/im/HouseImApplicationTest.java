/*
 * Signs a broker in through LoginActivity against a backend and passport server, then checks what
 * the login and IM parts do with the result. A good IM token logs client 0 into IM and opens
 * MainActivity. An empty token leaves IM signed out, clears the login and opens the login screen
 * by action. setUp creates both accounts and starts config and network before the parts,
 * LoginApplication first. tearDown logs out and stops the backend so no session or server outlives
 * a test.
 */
package com.dortefen.house.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.common.gmacs.core.WChatClient;
import com.dortefen.commons.BusinessRegisterApplication;
import com.dortefen.house.commercial.login.LoginActivity;
import com.dortefen.house.commercial.login.LoginApplication;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.network.NetworkInitializer;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;
import com.dortefen.house.loginlib.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.passport.PassportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.BackendStore;

/** The IM start of the app (HouseImApplication), the IM login after signing in, and the way back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HouseImApplicationTest {
    /**
     * The Robolectric application, whose started activities signIn polls.
     */
    private Application app;
    private BackendServer backend;
    /**
     * The backend account; tests change its imToken before signing in.
     */
    private BackendStore.Account broker;

    /** A broker with a sign-in account and a backend account; the login and IM parts of the app started as the app starts them. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start();
        // The passport account gives the uid that keys the backend account.
        String uid = PassportServer.get().createAccount("im_broker", "secret123", "13800000021");
        // The backend account uses the same password and has broker id "3001".
        broker = backend.store().addAccount(uid, "secret123", "3001");
        broker.cityId = "1";
        broker.companyId = "7";
        // Lets the backend resolve a passport ticket to its user, so the signed-in broker is
        // found.
        backend.store().setTicketOwner(PassportServer.get()::userOfTicket);
        // Config and the network layer are set up before the parts, which use them in onCreate.
        GlobalConfig.getInstance().init(app);
        NetworkInitializer.initRxDataManager(app);
        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        // Each part gets the context before onCreate, as the application does when it starts them.
        for (BusinessRegisterApplication part : new BusinessRegisterApplication[]{new LoginApplication(), new HouseImApplication()}) {
            part.setContext(app);
            part.onCreate();
        }
    }

    @After
    public void tearDown() {
        // Logging out first keeps the sign-in from carrying into the next test.
        LoginClient.logoutAccount();
        backend.stop();
    }

    @Test
    public void signingInLogsTheBrokerIntoImAndOpensTheMainScreen() throws Exception {
        Intent next = signIn();

        assertEquals("com.dortefen.house.commercial.main.MainActivity", next.getComponent().getClassName());
        // Client 0 is the one the app logs in after sign-in.
        WChatClient client = WChatClient.at(0);
        assertTrue(client.isLoggedIn());
        // The IM login uses the broker id and IM token the backend returned.
        assertEquals(broker.brokerId, client.getUserId());
        assertEquals(broker.imToken, client.getIMToken());
    }

    @Test
    public void anImTokenTheServerRefusesSignsOutAndOpensTheLoginScreen() throws Exception {
        // An empty token makes the IM login fail after an otherwise good sign-in.
        broker.imToken = "";
        Intent next = signIn();

        // The login screen is opened by this action string, not by a component.
        assertEquals("com.dortefen.commercial.login", next.getAction());
        assertFalse(WChatClient.at(0).isLoggedIn());
        assertFalse(LoginClient.isLogin());
        // The commercial login data is cleared along with the sign-in.
        assertNull(CommercialServicesManager.getInstance().getService(ILoginService.class).getCommercialLoginBean());
    }

    /** Signs in on the login screen as a user does; returns the screen the app opens next. */
    private Intent signIn() throws InterruptedException {
        // A fresh login screen is built for each sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name_login)).setText("im_broker");
        ((EditText) login.findViewById(R.id.et_password_login)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.cb_agreement_login)).setChecked(true);
        // The click starts the sign-in, which finishes on other threads and posts back to the main
        // looper.
        login.findViewById(R.id.rl_login_btn).performClick();
        // Polls for up to 200 rounds of about 20 ms, roughly 4 s. Each round drains the main
        // looper so posted callbacks run, then checks whether an activity was started.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        // Reached only when no activity was started within the polling window.
        throw new AssertionError("nothing opened after signing in");
    }
}
