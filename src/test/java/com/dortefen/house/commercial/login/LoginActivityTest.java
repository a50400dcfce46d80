package com.dortefen.house.commercial.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.network.NetworkInitializer;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.house.loginlib.R;
import com.dortefen.passport.PassportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Account login: the agreement tick and the field checks refuse with the code's own messages; a
 * correct login checks the ticket with the backend and keeps the broker.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer backend;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        GlobalConfig.getInstance().init(app);
        NetworkInitializer.initRxDataManager(app);
        LoginApplication login = new LoginApplication();
        login.setContext(app);
        login.onCreate();
        String uid = PassportServer.get().createAccount("broker01", "secret123", "13800000000");
        backend.store().addAccount(uid, "", "1001");
        backend.store().setTicketOwner(PassportServer.get()::userOfTicket);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void uncheckedAgreementAndBadFieldsAreRefused() {
        type("broker01", "secret123");
        ((CheckBox) activity.findViewById(R.id.cb_agreement_login)).setChecked(false);
        activity.findViewById(R.id.rl_login_btn).performClick();
        assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cb_agreement_login)).setChecked(true);
        type("broker01", "12345");
        activity.findViewById(R.id.rl_login_btn).performClick();
        assertEquals(activity.getString(R.string.login_check_4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void correctLoginKeepsTheBrokerOfTheTicket() {
        type("broker01", "secret123");
        ((CheckBox) activity.findViewById(R.id.cb_agreement_login)).setChecked(true);
        activity.findViewById(R.id.rl_login_btn).performClick();

        ILoginService login = CommercialServicesManager.getInstance().getService(ILoginService.class);
        waitFor(() -> "1001".equals(login.getBrokerId()));
        assertTrue(SPUtils.hasLogon());
        assertEquals("broker01", SPUtils.getLastAccount());
    }

    private void type(String user, String password) {
        ((EditText) activity.findViewById(R.id.et_user_name_login)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password_login)).setText(password);
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
