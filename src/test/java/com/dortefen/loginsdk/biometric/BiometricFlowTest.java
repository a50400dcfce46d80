/*
 * Takes one fingerprint binding through its life: open, verify, login and close. Robolectric's
 * FingerprintManager shadow acts as the sensor, with hardware present and one fingerprint
 * enrolled, and touchSensor answers each check dialog with a match or a miss. A user first signs
 * in by password; then BiometricUIPresenter opens and verifies, the dialog login screen signs back
 * in after logout, and the biometric service deletes the binding. Asynchronous answers land in
 * one-element arrays that waitFor polls.
 */
package com.dortefen.loginsdk.biometric;

import static com.dortefen.loginsdk.LoginTestSupport.appConfig;
import static com.dortefen.loginsdk.LoginTestSupport.dialogView;
import static com.dortefen.loginsdk.LoginTestSupport.register;
import static com.dortefen.loginsdk.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.account.DialogLoginActivity;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.AccountLoginPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.BiometricNetworkApi;
import com.dortefen.loginsdk.network.NetworkCallback;
import com.dortefen.loginsdk.views.base.CommonDialog;
import com.dortefen.passport.PassportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiometricFlowTest {
    /**
     * Set in the test before sensor() is first called, because sensor() extracts the shadow from
     * it.
     */
    private FingerprintManager fingerprints;

    /**
     * Callback that ignores start, result and help events, for calls whose outcome the test reads
     * from the result lambda.
     */
    private static final BiometricAuthCallback NO_UI = new BiometricAuthCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(int resultCode) {
        }

        @Override
        public void onHelp(int helpCode, CharSequence userErrorMsg) {
        }
    };

    private ShadowFingerprintManager sensor() {
        return Shadow.extract(fingerprints);
    }

    /** The user lays his finger on the sensor once the check dialog is up. */
    private void touchSensor(boolean matches) {
        // Waits until a CommonDialog is both the newest dialog and showing, so the sensor event
        // reaches a running check.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        if (matches) sensor().authenticationSucceeds();
        else sensor().authenticationFails();
    }

    @Test
    public void openVerifyLoginQueryAndClose() {
        Application app = register(appConfig());
        fingerprints = app.getSystemService(FingerprintManager.class);
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        String uid = PassportServer.get().createAccount("bio_user", "secret123", "13800000004");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountLoginPresenter account = new AccountLoginPresenter(host);
        account.attach(host);
        boolean[] signedIn = {false};
        // result.first carries the sign-in outcome, and the array lets the lambda write it.
        account.addLoginResponseAction(result -> signedIn[0] = result.first);
        account.loginWithAccountPassword("bio_user", "secret123");
        waitFor(() -> signedIn[0]);

        IBiometricService service = LoginClient.getBiometricService();
        assertTrue(service.isSupportBiometric());
        assertEquals(1, service.getBiometricSupportType());
        assertFalse(service.isBiometricLocked(1));

        // Open: a finger that does not match keeps the check going; the matching one binds.
        BiometricUIPresenter presenter = new BiometricUIPresenter(host);
        presenter.attach(host);
        PassportCommonBean[] opened = {null};
        presenter.biometricOpen(1, 1, NO_UI, result -> opened[0] = result);
        // A miss leaves the check dialog up with the try-again tip, so the next touchSensor still
        // finds it showing.
        touchSensor(false);
        assertEquals("请再试一次", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.biometric_tips)).getText().toString());
        touchSensor(true);
        waitFor(() -> opened[0] != null);
        // Code 0 marks success here, as in the verify and close steps.
        assertEquals(0, opened[0].getCode());
        List<?>[] users = {null};
        service.getAllUserBiometricInfo(1, list -> users[0] = list);
        waitFor(() -> users[0] != null);
        // The binding list now holds the signed-in account's uid as its first entry.
        assertEquals(uid, ((UserBiometricBean) users[0].get(0)).getUid());

        // Verify against a passport challenge.
        String[] challenge = {null};
        // Fetches a challenge token from the passport; onError is empty, so a failed request shows
        // up only as the ten-second timeout in waitFor.
        BiometricNetworkApi.open(1, new NetworkCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean bean) {
                challenge[0] = bean.getToken();
            }

            @Override
            public void onError(Exception e) {
            }
        }).execute();
        waitFor(() -> challenge[0] != null);
        PassportCommonBean[] verified = {null};
        // The challenge from the step above is passed in with the uid, so the verify runs against
        // that token.
        presenter.biometricVerify(1, 1, uid, challenge[0], NO_UI, result -> verified[0] = result);
        touchSensor(true);
        waitFor(() -> verified[0] != null);
        assertEquals(0, verified[0].getCode());

        // Login on the dialog's biometric page after signing out.
        LoginClient.logoutAccount();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginClient.launch(caller, new Request.Builder().setOperate(Request.BIOMETRIC_LOGIN).setDialogLogin(true).create());
        DialogLoginActivity login = Robolectric.buildActivity(DialogLoginActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        // The biometric page shows the bound account's phone number as its user name.
        assertEquals("13800000004", ((TextView) dialogView(R.id.user_name)).getText().toString());
        ((CheckBox) dialogView(R.id.login_dialog_protocol_check)).setChecked(true);
        loginDialog.findViewById(R.id.biometric_login_btn).performClick();
        touchSensor(true);
        waitFor(login::isFinishing);
        assertTrue(LoginClient.isLogin());
        // The client is signed in as the same uid that was bound.
        assertEquals(uid, LoginClient.getUserID());

        // Close: the binding goes here and at the passport.
        PassportCommonBean[] closed = {null};
        service.deleteUserBiometricInfo(uid, 1, result -> closed[0] = result);
        waitFor(() -> closed[0] != null);
        assertEquals(0, closed[0].getCode());
        service.getAllUserBiometricInfo(1, list -> users[0] = list);
        // users[0] holds the earlier one-entry list until this callback replaces it, so the wait
        // cannot pass before the new answer.
        waitFor(() -> users[0].isEmpty());
    }
}
