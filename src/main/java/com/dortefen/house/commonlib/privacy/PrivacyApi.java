/*
 * Routes reads of system settings through an IPrivacyApi so that any request for the Android ID
 * key gets the provider's value and never reaches the system settings tables. Other keys pass
 * straight through to the Secure, System or Global table.
 */
package com.dortefen.house.commonlib.privacy;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 安全相关调用类
 *
 */
public class PrivacyApi {
    public static final String TAG = "PrivacyApi";

    private PrivacyApi() {
    }

    /**
     * Every public method resolves the provider here, so changing what PrivacyApiProxy.INSTANCE
     * holds changes all of them at once.
     */
    private static IPrivacyApi getPrivacyApi() {
        return PrivacyApiProxy.INSTANCE;
    }

    public static String getAndroidId() {
        return getPrivacyApi().getAndroidId();
    }

    public static String getString(ContentResolver cr, String name) {
        if (TextUtils.equals(name, Settings.Secure.ANDROID_ID)) {
            return getPrivacyApi().getAndroidId();
        }
        return Settings.Secure.getString(cr, name);
    }

    /**
     * The intercepted key is the Secure table's Android ID name, even though this reads the System
     * table.
     */
    public static String getStringForSystem(ContentResolver cr, String name) {
        if (TextUtils.equals(name, Settings.Secure.ANDROID_ID)) {
            return getPrivacyApi().getAndroidId();
        }
        return Settings.System.getString(cr, name);
    }

    public static String getStringForGlobal(ContentResolver cr, String name) {
        if (TextUtils.equals(name, Settings.Secure.ANDROID_ID)) {
            return getPrivacyApi().getAndroidId();
        }
        return Settings.Global.getString(cr, name);
    }

}
