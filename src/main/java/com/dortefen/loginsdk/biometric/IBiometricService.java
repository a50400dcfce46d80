/*
 * Biometric bindings and device capability. Lookups and deletes report through ILoginCallback,
 * while support, type and lock checks return directly. FeatureFlags treats scene 1 as the login
 * scene.
 */
package com.dortefen.loginsdk.biometric;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.external.ILoginCallback;
import com.dortefen.loginsdk.model.PassportCommonBean;

import java.util.List;

/**
 * The biometric service the client API hands out (LoginClient.getBiometricService).
 */
public interface IBiometricService {
    void deleteUserBiometricInfo(String userId, int sceneId, ILoginCallback<PassportCommonBean> callback);

    /**
     * Deletes by a stored binding instead of by user id and scene.
     */
    void deleteUserBiometricInfo(UserBiometricBean userBiometric, ILoginCallback<PassportCommonBean> callback);

    void getAllUserBiometricInfo(int sceneId, ILoginCallback<List<UserBiometricBean>> callback);

    int getBiometricSupportType();

    /**
     * Takes a boxed type so it can be called with a binding's type value.
     */
    boolean isBiometricLocked(Integer bioType);

    boolean isSupportBiometric();

    void getUserBiometricByUid(String uid, int sceneId, ILoginCallback<UserBiometricBean> callback);
}
