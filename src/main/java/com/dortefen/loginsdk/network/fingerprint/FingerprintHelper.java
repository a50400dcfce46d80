package com.dortefen.loginsdk.network.fingerprint;

import android.os.Build;
import android.provider.Settings;

import com.dortefen.loginsdk.reqparams.WubaSetting;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The device fingerprint sent with every request: a SHA-256 of the Android id and the build
 * fingerprint, worked out once by init.
 */
public final class FingerprintHelper {
    private static volatile String fingerprint = "";

    private FingerprintHelper() {
    }

    public static void init() throws Exception {
        String androidId = Settings.Secure.getString(WubaSetting.applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((androidId + "|" + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        fingerprint = hex.toString();
    }

    public static String getFingerprint() {
        return fingerprint;
    }
}
