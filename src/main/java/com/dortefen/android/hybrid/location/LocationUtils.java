/*
 * Reports whether device location is switched on. It reads the location mode setting on KitKat and
 * later, and the list of allowed providers on older releases.
 */
package com.dortefen.android.hybrid.location;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortefen.house.commonlib.privacy.PrivacyApi;

final class LocationUtils {
    @SuppressWarnings("deprecation")
    public static boolean isLocationEnabled(Context context) {
        // This default is never returned. It is overwritten on KitKat and later, and older
        // releases return from the other branch.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure
                        .LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return true;
            }
            // Any mode other than off, such as battery saving, counts as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String providers = PrivacyApi.getString(context.getContentResolver(), Settings
                    .Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty providers string means no provider is allowed, so location counts as
            // off.
            return !TextUtils.isEmpty(providers);
        }
    }
}
