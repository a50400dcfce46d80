// Working replacement for the crypto library's RSA service (com.dortefen.uc, not served), on the JDK's RSA.
package com.dortefen.uc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/**
 * Encrypts short secrets (e.g. a captcha session id) for the passport with RSA/PKCS#1 under a key
 * pair made once per process.
 */
public final class RsaCryptService {
    private static final String VERSION = "jdk-rsa-2048";
    private static KeyPair keyPair;

    private RsaCryptService() {
    }

    private static synchronized KeyPair keys() throws Exception {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }

    public static String doEncrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keys().getPublic());
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getRsaVersion() {
        return VERSION;
    }
}
