/*
 * Exercises DialogLoginActivity, the login screen whose content sits in a dialog, for account,
 * phone-code and gateway sign-in. Each test launches it through LoginClient from a plain caller
 * activity, replays the started intent into a built activity, and reaches the widgets through
 * dialogView, which reads the topmost dialog. Sign-in goes to the PassportServer over the network
 * that register sets up, so results are awaited with waitFor, which idles the main looper until
 * the condition holds or ten seconds pass. Each sign-in path checks the protocol box before
 * pressing login.
 */
package com.dortefen.loginsdk.activity.account;

import static com.dortefen.loginsdk.LoginTestSupport.appConfig;
import static com.dortefen.loginsdk.LoginTestSupport.dialogView;
import static com.dortefen.loginsdk.LoginTestSupport.register;
import static com.dortefen.loginsdk.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRegionChecker;
import com.dortefen.loginsdk.prefs.LoginPrefs;
import com.dortefen.passport.PassportServer;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogLoginActivityTest {
    /**
     * Plain activity used only as the launcher, so the started intent can be read back from its
     * shadow.
     */
    private Activity caller;

    @Before
    public void setUp() {
        // Registers the SDK for each test with an online network and the local backend.
        register(appConfig());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DialogLoginActivity open(int operate) {
        // The dialog flag routes the launch to DialogLoginActivity; operate picks the page it
        // opens on.
        LoginClient.launch(caller, new Request.Builder().setOperate(operate).setDialogLogin(true).create());
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Fails at once if the request was routed to another login screen.
        assertEquals(DialogLoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DialogLoginActivity.class, started).setup().get();
    }

    @Test
    public void accountPageChecksPasswordAndSignsIn() {
        PassportServer.get().createAccount("dialog_user", "secret123", "13800000001");
        DialogLoginActivity activity = open(Request.ACCOUNT_LOGIN);
        EditText password = dialogView(R.id.login_password);
        ((EditText) dialogView(R.id.login_username)).setText("dialog_user");
        password.setText("wrong123");
        // The toggle switches the password field to plain, readable text.
        dialogView(R.id.toggleContainer).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((CheckBox) dialogView(R.id.login_dialog_protocol_check)).setChecked(true);

        // A wrong password brings the wrong-username-or-password toast and leaves the client
        // signed out; the toast comes after a server round trip, hence waitFor.
        dialogView(R.id.btn_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginClient.isLogin());

        password.setText("secret123");
        dialogView(R.id.btn_login).performClick();
        // A successful sign-in finishes the activity, so finishing is the sign that the answer
        // arrived.
        waitFor(activity::isFinishing);
        assertTrue(LoginClient.isLogin());
    }

    @Test
    public void pagesSwitchAndCloseEndsTheScreen() {
        DialogLoginActivity activity = open(Request.ACCOUNT_LOGIN);
        // The page links swap the dialog content: the phone page brings edt_phone, and the account
        // page brings back login_username.
        dialogView(R.id.phone_login).performClick();
        assertNotNull(dialogView(R.id.edt_phone));
        dialogView(R.id.account_login).performClick();
        assertNotNull(dialogView(R.id.login_username));
        dialogView(R.id.user_close).performClick();
        assertTrue(activity.isFinishing());

        // A second launch straight onto the phone page checks that back also closes the screen.
        DialogLoginActivity second = open(Request.PHONE_LOGIN);
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void phonePageSendsCodesAndRegistersANewNumber() {
        DialogLoginActivity activity = open(Request.PHONE_LOGIN);
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialogView(R.id.login_dialog_protocol_check)).setChecked(true);
        ((EditText) dialogView(R.id.edt_phone)).setText("13800000002");
        TextView send = dialogView(R.id.btn_sms_code);
        send.performClick();
        // Once the code request succeeds, the button shows the 60-second countdown text and stays
        // disabled.
        waitFor(() -> "60秒后重新获取".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        // The voice code is offered 20 s into the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // The voice-code offer is the first child placed into view_holder.
        ViewGroup holder = dialogView(R.id.view_holder);
        TextView voice = (TextView) holder.getChildAt(0);
        voice.performClick();
        // Its text changes to a voice-code-sent message once that request returns.
        waitFor(() -> voice.getText().toString().startsWith("语音验证码已发送"));
        // 21 plus 40 seconds runs past the 60-second countdown, so the button shows its get-again
        // text and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        ((EditText) dialogView(R.id.edt_sms_code)).setText(PassportServer.get().smsCode("13800000002"));
        // The code is read from the passport server's record for this number, which has no
        // account, so login brings up a second dialog.
        dialogView(R.id.btn_login).performClick();
        // The topmost dialog is compared by identity with the login dialog to detect that a new
        // one appeared.
        waitFor(() -> ShadowDialog.getLatestDialog() != loginDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button completes the sign-in, after which the number is remembered
        // in LoginPrefs.
        waitFor(activity::isFinishing);
        assertTrue(LoginClient.isLogin());
        assertEquals("13800000002", LoginPrefs.getRememberedPhone());
    }

    @Test
    public void gatewayPageSignsInWithTheSimNumber() {
        PassportServer.get().createAccount("gateway_user", "secret123", "13800000003");
        PassportServer.get().setSimNumber("13800000003");
        // A second register call, this time with a gateway app id, made on top of the one in
        // setUp.
        Application app = register(appConfig().setGatewayLoginAppId("gateway-app"));
        // The READ_PHONE_STATE grant, a ready SIM and an operator code are set so
        // LoginRegionChecker can report gateway login as available; the wait below polls until it
        // does.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        waitFor(LoginRegionChecker::isGatewayLoginAvailable);

        DialogLoginActivity activity = open(Request.GATEWAY_LOGIN);
        TextView phone = dialogView(R.id.security_phone);
        // The screen shows the SIM number with its middle digits starred once the lookup returns.
        waitFor(() -> "本机号码 138****0003".equals(phone.getText().toString()));
        ((CheckBox) dialogView(R.id.login_dialog_protocol_check)).setChecked(true);
        dialogView(R.id.gateway_login_btn).performClick();
        waitFor(activity::isFinishing);
        assertTrue(LoginClient.isLogin());
        // Clears the SIM number on the shared passport server so later tests see none; this line
        // runs only if the assertions above pass.
        PassportServer.get().setSimNumber(null);
    }
}
