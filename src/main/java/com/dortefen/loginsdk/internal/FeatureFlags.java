package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.biometric.BiometricPresenter;
import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.storage.BiometricDataStore;
import com.dortefen.loginsdk.task.callback.ICallback;

import java.util.List;

/**
 * Which login features this device offers, by operate: biometric login (44) needs a usable
 * biometric and a binding stored for the login scene (1).
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isEnabled(int operate) {
        if (operate != Request.BIOMETRIC_LOGIN || !BiometricPresenter.BiometricSupport.canDoBiometric()) {
            return false;
        }
        final boolean[] bound = {false};
        BiometricDataStore.getInstance().queryAllBiometric(1, new ICallback<List<UserBiometricBean>>() {
            @Override
            public void call(List<UserBiometricBean> users) {
                bound[0] = !users.isEmpty();
            }
        });
        return bound[0];
    }
}
