/*
 * Maps FingerprintManager error codes to user-facing Chinese texts, choosing face or fingerprint
 * wording by type, and tells which codes leave the device unable to verify the binding at all.
 */
package com.dortefen.loginsdk.utils;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Texts of the device's biometric error codes (FingerprintManager's).
 */
public final class BiometricErrorUtil {
    private BiometricErrorUtil() {
    }

    public static String getErrorMsg(int code, int type) {
        // Type 2 selects the face wording; any other type falls back to fingerprint.
        String kind = type == 2 ? "面容" : "指纹";
        switch (code) {
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
            case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                return kind + "验证已取消";
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                return kind + "验证超时";
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                return "验证已达限额，系统已锁定，请稍后重试";
            case FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS:
                return "请在设备录入" + kind;
            case FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT:
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                return "当前设备不支持" + kind + "验证";
            // Codes not listed return null, so callers need their own fallback text.
            default:
                return null;
        }
    }

    /**
     * Codes after which this device can no longer verify the binding, so another login is needed.
     */
    public static boolean isBiometricInvalidCode(int code) {
        // Permanent lockout counts but a timed lockout does not, since that one expires;
        // unavailable hardware is excluded too, unlike missing hardware.
        return code == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT
                || code == FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS
                || code == FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT;
    }
}
