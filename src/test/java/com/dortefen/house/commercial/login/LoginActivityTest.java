/*
 * Tests LoginActivity in the shared StartedApp sandbox, rebuilding the screen before each test.
 * The refusals check that an unticked agreement is refused with a toast, and that a bad password
 * or user name is refused with a toast message from the module's strings. A correct login waits
 * for the main page to start, then checks the stored broker id, the logged-on flag and the last
 * account. The link checks read the next started intent: the hotline produces a dial intent, and
 * the agreement, privacy and sign-up links each open CommonWebActivity whose protocol extra holds
 * the expected address.
 */
package com.dortefen.house.commercial.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.android.hybrid.CommonWebActivity;
import com.dortefen.house.commercial.StartedApp;
import com.dortefen.house.commercial.main.MainActivity;
import com.dortefen.house.commonlib.constant.HouseConstant;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.house.loginlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Account login: the agreement tick and the field checks refuse with the code's own messages; a
 * correct login checks the ticket with the backend, logs into IM and opens the main page; the
 * hotline dials, and the agreement, privacy and sign-up pages open in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = StartedApp.SANDBOX)
public class LoginActivityTest {
    /**
     * Rebuilt in setUp before every test, so field text and toasts from one test do not carry into
     * the next.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        // The first call in the sandbox starts the backend and the app; later calls only point the
        // backend setting back at the existing server.
        StartedApp.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void uncheckedAgreementAndBadFieldsAreRefused() {
        // The credentials are valid, so the only reason for refusal is the unticked agreement box.
        type("broker01", "secret123");
        ((CheckBox) activity.findViewById(R.id.cb_agreement_login)).setChecked(false);
        activity.findViewById(R.id.rl_login_btn).performClick();
        assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cb_agreement_login)).setChecked(true);
        // With the box ticked, a five-character password is refused with login_check_4, and the
        // button keeps its confirm label.
        type("broker01", "12345");
        activity.findViewById(R.id.rl_login_btn).performClick();
        assertEquals(activity.getString(R.string.login_check_4), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.btn_login_confirm), ((TextView) activity.findViewById(R.id.tv_login_btn)).getText().toString());
        // A user name containing '#' is refused with login_check_3, even though the password is
        // the correct one.
        type("broker#01", "secret123");
        activity.findViewById(R.id.rl_login_btn).performClick();
        assertEquals(activity.getString(R.string.login_check_3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void correctLoginReachesTheMainPage() {
        type(StartedApp.USER, StartedApp.PASSWORD);
        ((CheckBox) activity.findViewById(R.id.cb_agreement_login)).setChecked(true);
        activity.findViewById(R.id.rl_login_btn).performClick();

        // The ticket check and the IM login finish in the background, so nextStarted polls until
        // the main page's intent appears.
        assertEquals(MainActivity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The broker id must match the one StartedApp bound to this user in the backend store.
        assertEquals(StartedApp.BROKER_ID, CommercialServicesManager.getInstance().getService(ILoginService.class).getBrokerId());
        assertTrue(SPUtils.hasLogon());
        assertEquals(StartedApp.USER, SPUtils.getLastAccount());
    }

    @Test
    public void hotlineDialsAndAgreementPagesOpen() {
        TextView hotline = activity.findViewById(R.id.tv_service_num);
        assertEquals(activity.getString(R.string.default_service_num), hotline.getText().toString());
        hotline.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is "tel:" followed by the number exactly as the hotline view shows it.
        assertEquals("tel:" + hotline.getText(), dial.getData().toString());

        Spanned agreement = (Spanned) ((TextView) activity.findViewById(R.id.tv_agreement_login)).getText();
        ClickableSpan[] links = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        // The spans are taken in text order: the first opens the user agreement and the second the
        // privacy page; the test passes null as the clicked view.
        links[0].onClick(null);
        assertTrue(webPage().contains(HouseConstant.USER_URL));
        links[1].onClick(null);
        assertTrue(webPage().contains(HouseConstant.PRIVACY_URL));
        activity.findViewById(R.id.tv_register_biz).performClick();
        assertTrue(webPage().contains("brandsettled"));
    }

    /**
     * Reads the next started activity, requires it to be the web screen, and returns its protocol
     * extra for the address check.
     */
    private String webPage() {
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("protocol");
    }

    /**
     * Fills both fields, replacing whatever text they held before.
     */
    private void type(String user, String password) {
        ((EditText) activity.findViewById(R.id.et_user_name_login)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password_login)).setText(password);
    }
}
