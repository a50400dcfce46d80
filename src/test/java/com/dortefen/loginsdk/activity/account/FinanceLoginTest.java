/*
 * Covers the full-screen login flow in UserPhoneFragmentActivity, the screen that a request with
 * neither an operate value nor the dialog flag opens. setUp registers the SDK, launches from a
 * plain caller and builds the host from the started intent. The first test enters wrong passwords
 * until a picture code is demanded; the second goes through password retrieval in
 * PhoneRetrievePasswordActivity, the register link and the SMS-code page. Server answers are
 * awaited with waitFor on a visible change such as the loading view hiding, a toast, a dialog or
 * the screen finishing.
 */
package com.dortefen.loginsdk.activity.account;

import static com.dortefen.loginsdk.LoginTestSupport.appConfig;
import static com.dortefen.loginsdk.LoginTestSupport.register;
import static com.dortefen.loginsdk.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.AuthenticationDialog;
import com.dortefen.passport.PassportServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinanceLoginTest {
    /**
     * The login host, built fresh in setUp for each test.
     */
    private UserPhoneFragmentActivity host;

    @Before
    public void setUp() {
        register(appConfig());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginClient.launch(caller, new Request.Builder().create());
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Confirms that a default request lands on this screen rather than on the dialog one.
        assertEquals(UserPhoneFragmentActivity.class.getName(), started.getComponent().getClassName());
        host = Robolectric.buildActivity(UserPhoneFragmentActivity.class, started).setup().get();
    }

    /**
     * Clicks and then waits for the loading view to hide, so the next action starts only after the
     * server has answered this one.
     */
    private void submit(int buttonId) {
        host.findViewById(buttonId).performClick();
        waitFor(() -> host.findViewById(R.id.request_loading).getVisibility() == View.GONE);
    }

    @Test
    public void accountLoginAsksForThePictureCodeAfterThreeWrongPasswords() {
        PassportServer.get().createAccount("finance_user", "secret123", "13900000005");
        ((EditText) host.findViewById(R.id.login_username)).setText("13900000005");
        EditText password = host.findViewById(R.id.login_password);
        // Three wrong passwords in a row, "wrong120" to "wrong122", each awaited through submit.
        for (int i = 0; i < 3; i++) {
            password.setText("wrong12" + i);
            submit(R.id.login_login_button);
        }
        password.setText("secret123");
        // The fourth attempt skips submit because the wait is for the AuthenticationDialog that
        // the three failures bring up, not for the loading view.
        host.findViewById(R.id.login_login_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuthenticationDialog);
        AuthenticationDialog captcha = (AuthenticationDialog) ShadowDialog.getLatestDialog();
        EditText code = captcha.findViewById(R.id.auth_input);
        code.setText("wrong");
        captcha.findViewById(R.id.auth_confirm).performClick();
        TextView error = captcha.findViewById(R.id.auth_error);
        // A wrong code shows the wrong-code text inside the dialog, and the same dialog is then
        // used for the second try.
        waitFor(() -> "验证码填写错误".equals(error.getText().toString()));

        // The right code is the last captcha text the passport server issued.
        code.setText(PassportServer.get().lastCaptchaText());
        captcha.findViewById(R.id.auth_confirm).performClick();
        waitFor(host::isFinishing);
        assertTrue(LoginClient.isLogin());
        // The remembered username is exactly what was typed, here the phone number.
        assertEquals("13900000005", LoginPrefs.getRememberedUsername());
    }

    @Test
    public void forgetPasswordRegisterAndPhoneLogin() {
        PassportServer.get().createAccount("finance_phone", "oldpass1", "13900000006");
        ((EditText) host.findViewById(R.id.login_username)).setText("13900000006");
        host.findViewById(R.id.forget_password).performClick();
        Intent forgot = shadowOf(host).getNextStartedActivity();
        // The retrieval screen is built from the intent the host started and arrives with the
        // typed number already in its phone field.
        PhoneRetrievePasswordActivity retrieve = Robolectric.buildActivity(PhoneRetrievePasswordActivity.class, forgot).setup().get();
        assertEquals("13900000006", ((EditText) retrieve.findViewById(R.id.retrieve_phone)).getText().toString());
        retrieve.findViewById(R.id.retrieve_send_code).performClick();
        // The send is awaited on the code-sent toast.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) retrieve.findViewById(R.id.retrieve_code)).setText(PassportServer.get().smsCode("13900000006"));
        ((EditText) retrieve.findViewById(R.id.retrieve_password)).setText("newpass1");
        retrieve.findViewById(R.id.retrieve_submit).performClick();
        // Submitting the SMS code and new password finishes the retrieval screen.
        waitFor(retrieve::isFinishing);

        host.findViewById(R.id.title_right_btn).performClick();
        // The title's right button opens the register page as a URL intent.
        assertEquals("https://passport-test.example/register", shadowOf(host).getNextStartedActivity().getDataString());

        host.findViewById(R.id.dynamic_login).performClick();
        // Idling lets the switch to the SMS-code page settle before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) host.findViewById(R.id.dynamic_phone)).setText("13900000006");
        Button send = host.findViewById(R.id.get_affirm_button);
        send.performClick();
        // The countdown text confirms the code was sent before it is read from the server.
        waitFor(() -> "60秒后重新获取".equals(send.getText().toString()));
        ((EditText) host.findViewById(R.id.affirm_dynamic_phone)).setText(PassportServer.get().smsCode("13900000006"));
        host.findViewById(R.id.phone_dynamic_password_button).performClick();
        waitFor(host::isFinishing);
        assertTrue(LoginClient.isLogin());
    }
}
