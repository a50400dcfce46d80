/*
 * Reads and writes the SDK's values in the private SharedPreferences file loginsdk_prefs. Every
 * string getter returns an empty string for a missing key, and every write uses apply, so it is
 * visible in memory at once and reaches disk later. saveUser and clearUser handle the same four
 * user keys together.
 */
package com.dortefen.loginsdk.prefs;

import android.content.SharedPreferences;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.reqparams.WubaSetting;

/**
 * The SDK's stored state: the signed-in user (session token, id, name, mobile), the names and
 * phones to prefill, and the last login operate.
 */
public final class LoginPrefs {
    private LoginPrefs() {
    }

    /**
     * Needs WubaSetting.applicationContext to be set first; mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return WubaSetting.applicationContext.getSharedPreferences("loginsdk_prefs", 0);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getLastUsername() {
        return get("last_username");
    }

    public static void setLastUsername(String name) {
        put("last_username", name);
    }

    public static String getRememberedUsername() {
        return get("remembered_username");
    }

    public static void setRememberedUsername(String name) {
        put("remembered_username", name);
    }

    public static String getRememberedPhone() {
        return get("remembered_phone");
    }

    public static void setRememberedPhone(String phone) {
        put("remembered_phone", phone);
    }

    public static String getLastInputPhone() {
        return get("last_input_phone");
    }

    public static void setLastInputPhone(String phone) {
        put("last_input_phone", phone);
    }

    /**
     * Returns the mobile saved by saveUser, not the remembered or last typed phone.
     */
    public static String getUserPhone() {
        return get("user_mobile");
    }

    public static void setLoginOperate(int operate) {
        prefs().edit().putInt("login_operate", operate).apply();
    }

    public static String getPPU() {
        return get("user_ppu");
    }

    public static String getUserId() {
        return get("user_id");
    }

    /**
     * One editor writes all four keys, so they are applied together.
     */
    public static void saveUser(PassportCommonBean bean) {
        prefs().edit().putString("user_ppu", bean.getPpu()).putString("user_id", bean.getUserId())
                .putString("user_name", bean.getUserName()).putString("user_mobile", bean.getMobile()).apply();
    }

    /**
     * Removes the same four keys saveUser writes; the prefilled names and phones and the login
     * operate stay.
     */
    public static void clearUser() {
        prefs().edit().remove("user_ppu").remove("user_id").remove("user_name").remove("user_mobile").apply();
    }
}
