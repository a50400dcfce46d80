/*
 * Builds the local biometric user record from a passport answer, copying its user id, biometric
 * token, mobile and user name.
 */
package com.dortefen.loginsdk.model;

import android.text.TextUtils;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;

public final class BeanUtils {
    private BeanUtils() {
    }

    /**
     * Null when the answer names no user.
     */
    public static UserBiometricBean convertBean(PassportCommonBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUserId())) {
            return null;
        }
        UserBiometricBean user = new UserBiometricBean();
        // Missing fields come back from the bean as empty strings, so every field except the uid
        // may be empty.
        user.setUid(bean.getUserId());
        user.setBiometricToken(bean.getBiometricToken());
        user.setMobile(bean.getMobile());
        user.setUserName(bean.getUserName());
        return user;
    }
}
