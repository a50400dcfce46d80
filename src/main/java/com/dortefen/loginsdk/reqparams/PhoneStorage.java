package com.dortefen.loginsdk.reqparams;

import com.dortefen.loginsdk.prefs.LoginPrefs;
import com.dortefen.loginsdk.storage.BiometricDataStore;

/**
 * Phone-login records kept in LoginPrefs; the saved phone is the one the phone pages prefill.
 */
public final class PhoneStorage {
    private PhoneStorage() {
    }

    public static void savePhone(String phone) {
        if (phone != null) LoginPrefs.setRememberedPhone(phone);
    }

    public static void saveLoginOperate(int operate) {
        LoginPrefs.setLoginOperate(operate);
    }

    /**
     * Number of biometric bindings stored on this device.
     */
    public static int getBioCount() {
        return BiometricDataStore.getInstance().count();
    }
}
