/*
 * A plain holder for one biometric binding, with no validation. Its fields are set one by one
 * through setters, so an unset field stays null or 0. IBiometricService hands these beans back,
 * and FeatureFlags counts the ones stored for scene 1.
 */
package com.dortefen.loginsdk.database.dao.biometric;

/**
 * One stored biometric binding: user, scene, type (1 fingerprint, 2 face) and the server's token.
 */
public class UserBiometricBean {
    private String uid;
    /**
     * FeatureFlags queries scene 1 for login bindings.
     */
    private int biometricSceneId;
    private int biometricType;
    /**
     * The value returned by the server when the binding was made.
     */
    private String biometricToken;
    /**
     * Kept with the binding next to the uid and userName.
     */
    private String mobile;
    private String userName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getBiometricSceneId() {
        return biometricSceneId;
    }

    public void setBiometricSceneId(int biometricSceneId) {
        this.biometricSceneId = biometricSceneId;
    }

    public int getBiometricType() {
        return biometricType;
    }

    public void setBiometricType(int biometricType) {
        this.biometricType = biometricType;
    }

    public String getBiometricToken() {
        return biometricToken;
    }

    public void setBiometricToken(String biometricToken) {
        this.biometricToken = biometricToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
