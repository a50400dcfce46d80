/*
 * Gates ECDSA signing of a passport challenge behind a FingerprintManager check. open creates an
 * EC key pair and posts the public key and signature to /biometric/register. verify loads the key
 * stored for a biometric token and posts a signature to /biometric/verify. One check is tracked at
 * a time in current. The listener gets the passport's JSON with code 0, a fingerprint error code,
 * 2561 for a missing key, or -116 when signing or the request fails.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.util.Base64;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.NetworkCallback;
import com.dortefen.loginsdk.network.NetworkConfig;
import com.dortefen.loginsdk.network.NetworkParser;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.prefs.LoginPrefs;
import com.dortefen.loginsdk.reqparams.WubaSetting;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * Biometric binding on this device. The user proves himself to the device's fingerprint sensor;
 * opening then makes a key pair, signs the passport's challenge and registers the public key, and
 * verifying signs a new challenge with the stored private key. The passport's answer comes back
 * as dataJson.
 */
public final class BioAuth {
    private static final String TAG = "BioAuth";
    /**
     * After a lockout error, isReady(3) reports 0 for these 30 seconds.
     */
    private static final long LOCKOUT_MS = 30000;
    /**
     * The signal of the check in progress, or null.
     */
    private static CancellationSignal current;
    /**
     * An elapsedRealtime value, which clock changes do not move; 0 means no lockout has been seen.
     */
    private static long lockedUntil;

    private BioAuth() {
    }

    private static FingerprintManager manager() {
        Context context = WubaSetting.applicationContext;
        // Null without an application context or when the device offers no fingerprint service.
        return context == null ? null : context.getSystemService(FingerprintManager.class);
    }

    private static SharedPreferences keys() {
        // Maps each biometric token to its Base64 PKCS#8 private key.
        return WubaSetting.applicationContext.getSharedPreferences("loginsdk_bio_keys", 0);
    }

    public static boolean isInject() {
        // True whenever the fingerprint service exists, even without hardware or enrolled
        // fingerprints.
        return manager() != null;
    }

    public static void init(boolean prepareAsk) {
        LOGGER.d(TAG, "init prepareAsk=" + prepareAsk + " hardware=" + isReady(1) + " enrolled=" + isReady(2));
    }

    /**
     * 1 hardware present, 2 fingerprints enrolled, 3 not locked out, 4 device accepted by the
     * passport; 1 for yes and 0 for no.
     */
    public static int isReady(int what) {
        // Example: 10 seconds after a lockout, elapsedRealtime is still below lockedUntil, so
        // isReady(3) returns 0; without a manager every question, 4 included, returns 0.
        FingerprintManager manager = manager();
        if (manager == null) return 0;
        switch (what) {
            case 1: return manager.isHardwareDetected() ? 1 : 0;
            case 2: return manager.hasEnrolledFingerprints() ? 1 : 0;
            case 3: return SystemClock.elapsedRealtime() < lockedUntil ? 0 : 1;
            default: return 1;
        }
    }

    public static void open(int sceneId, int type, String challengeToken, IBioRequestListener listener, IBiometricAuthStateListener stateListener) {
        authenticate(type, listener, stateListener, () -> {
            // Runs only after a finger is accepted; the private key goes to send, to be stored
            // once the passport answers.
            KeyPair pair = KeyPairGenerator.getInstance("EC").generateKeyPair();
            Map<String, String> body = new HashMap<>();
            body.put("ppu", LoginPrefs.getPPU());
            body.put("sceneId", String.valueOf(sceneId));
            body.put("type", String.valueOf(type));
            body.put("challenge", challengeToken);
            body.put("publicKey", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            body.put("signature", sign(pair.getPrivate(), challengeToken));
            send("/biometric/register", body, listener, pair.getPrivate());
        });
    }

    public static void verify(int sceneId, int type, String biometricToken, String challengeToken, IBioRequestListener listener, IBiometricAuthStateListener stateListener) {
        authenticate(type, listener, stateListener, () -> {
            // A token with no key stored on this device ends with code 2561 and a fixed JSON
            // answer, without a request.
            String stored = keys().getString(biometricToken, null);
            if (stored == null) {
                listener.onResult(new BioAuthBean(2561, "{\"code\":2561,\"msg\":\"未开启相关生物指纹\"}"));
                return;
            }
            // A key that fails to decode throws, and authenticate turns that into -116.
            PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(stored, Base64.NO_WRAP)));
            Map<String, String> body = new HashMap<>();
            body.put("sceneId", String.valueOf(sceneId));
            body.put("biometricToken", biometricToken);
            body.put("challenge", challengeToken);
            body.put("signature", sign(key, challengeToken));
            send("/biometric/verify", body, listener, null);
        });
    }

    public static void cancelCurrentBiometricTask() {
        if (current != null) {
            current.cancel();
            // Clearing current lets a later error callback from this signal see that it is no
            // longer current.
            current = null;
        }
    }

    public static void tryStopAllBiometricTask() {
        cancelCurrentBiometricTask();
    }

    private interface Signed {
        void run() throws Exception;
    }

    private static void authenticate(int type, IBioRequestListener listener, IBiometricAuthStateListener stateListener, Signed onSucceeded) {
        FingerprintManager manager = manager();
        if (manager == null) {
            // The listener gets FINGERPRINT_ERROR_HW_NOT_PRESENT at once, and the state listener
            // is not told.
            listener.onResult(new BioAuthBean(FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT, ""));
            return;
        }
        // Cancelling before replacing current keeps one sensor request open.
        cancelCurrentBiometricTask();
        CancellationSignal signal = new CancellationSignal();
        current = signal;
        if (stateListener != null) stateListener.onStartAuthentication(type);
        // No CryptoObject is passed, so the scan only gates the signing step that follows.
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                current = null;
                if (stateListener != null) stateListener.onAuthenticationSucceed();
                try {
                    // Exceptions from key creation, decoding or signing become -116; network
                    // failures reach the same code through send's callback.
                    onSucceeded.run();
                } catch (Exception e) {
                    LOGGER.d(TAG, "sign", e);
                    listener.onResult(new BioAuthBean(-116, ""));
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger is not final: the sensor keeps listening and the listener gets
                // no result.
                if (stateListener != null) stateListener.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                if (stateListener != null) stateListener.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The guard keeps a newer check's signal, because a cancelled old check can report
                // its error after the next one has taken current.
                if (current == signal) current = null;
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    // Example: a lockout at elapsedRealtime 100000 sets lockedUntil to 130000.
                    lockedUntil = SystemClock.elapsedRealtime() + LOCKOUT_MS;
                }
                if (stateListener != null) {
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) stateListener.onAuthenticationCancelled();
                    else stateListener.onAuthenticationError(errorCode, errString);
                }
                // Every error code reaches the listener, cancellation included.
                listener.onResult(new BioAuthBean(errorCode, ""));
            }
        }, null);
    }

    private static String sign(PrivateKey key, String challenge) throws Exception {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(key);
        // A null challenge throws here, which ends in -116.
        signature.update(challenge.getBytes("UTF-8"));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * Sends the signed challenge; a new binding's private key is kept under the token the
     * passport gave it.
     */
    private static void send(String path, Map<String, String> body, IBioRequestListener listener, PrivateKey newKey) {
        new WuBaRequest.PostRequest<String>(NetworkConfig.url(path)).setBody(body)
                .setParser(json -> {
                    PassportCommonBean bean = NetworkParser.parsePassportBean(json);
                    // Runs on OkHttp's thread before the callback; only open passes newKey, and
                    // only a successful answer stores it.
                    if (bean.isSucc() && newKey != null) {
                        keys().edit().putString(bean.getBiometricToken(),
                                Base64.encodeToString(newKey.getEncoded(), Base64.NO_WRAP)).apply();
                    }
                    // The raw JSON is returned even when the passport refused, so code 0 only
                    // means the request completed; the verdict is inside the JSON.
                    return json;
                })
                .setCallback(new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        listener.onResult(new BioAuthBean(0, json));
                    }

                    @Override
                    public void onError(Exception e) {
                        LOGGER.d(TAG, path, e);
                        // HTTP errors, parse failures and cancellation, whose default onCancel
                        // calls onError, all end here.
                        listener.onResult(new BioAuthBean(-116, ""));
                    }
                }).build().execute();
    }
}
