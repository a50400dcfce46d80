/*
 * Checks that LoginSdk.register, given the Robolectric application and the shared appConfig, runs
 * its init steps. The callback and the static settings are checked at once. The fingerprint, the
 * privacy flag and the config strings arrive later, so waitFor polls for them. Last, one request
 * goes through NetBridge, and the test waits for either callback to give an answer.
 */
package com.dortefen.loginsdk.init;

import static com.dortefen.loginsdk.LoginTestSupport.appConfig;
import static com.dortefen.loginsdk.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.loginsdk.base.external.SLoginClient;
import com.dortefen.loginsdk.base.net.NetBridge;
import com.dortefen.loginsdk.base.net.RequestBuilder;
import com.dortefen.loginsdk.config.ConfigUtil;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.wmda.api.WMDA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginSdkRegisterTest {

    @Test
    public void registerRunsEveryInitStep() {
        // Privacy is reset to false first, so the later waitFor on WMDA.isPrivacyGranted() can
        // only pass if register's background work grants it again.
        WMDA.setPrivacyGranted(false);
        // A one-element array, because the lambda can only capture effectively final locals; it
        // records that the callback ran.
        boolean[] initialized = {false};
        LoginSdk.register(RuntimeEnvironment.getApplication(), appConfig(), () -> initialized[0] = true);

        // Checked without any wait, so the callback must already have run by the time register
        // returns.
        assertTrue(initialized[0]);
        // SetValueProcessor and BridgeInitProcessor run before register returns.
        assertEquals("YOUR_PRODUCT_ID-android", WubaSetting.appSource);
        assertEquals("jjr", WubaSetting.bizPath);
        assertEquals("YOUR_PRODUCT_ID-android", SLoginClient.getAPPSource());
        String secret = "captcha-session";
        // Only two things are checked about the encrypted form: it is not empty and it differs
        // from the input. Its exact value is not pinned.
        assertFalse(SLoginClient.getEncryptStr(secret).isEmpty());
        assertNotEquals(secret, SLoginClient.getEncryptStr(secret));
        // NetworkInitProcessor, VersionLogProcessor and LastInitProcessor finish in the background.
        waitFor(() -> !SLoginClient.getFingerpoint().isEmpty() && WMDA.isPrivacyGranted());
        // Read only after the wait above, so this config string is expected once the background
        // steps have finished.
        assertEquals("登录", ConfigUtil.getString("UserNameLoginBtn"));
        // The injected NetBridge carries base-layer requests to the passport.
        String[] answer = {null};
        NetBridge.request(new RequestBuilder("https://passport-test.example/config", false, new RequestBuilder.Callback() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onError(Exception e) {
                answer[0] = "error " + e;
            }
        }));
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("helper_center_url"));
    }
}
