/*
 * Callbacks for the device's biometric check: its start with a biometric type, plus help, failure,
 * cancellation, success and an error code with its text.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

/**
 * Progress of the device's biometric check.
 */
public interface IBiometricAuthStateListener {
    void onStartAuthentication(int biometricType);

    void onAuthenticationFailed();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationCancelled();

    void onAuthenticationSucceed();

    void onAuthenticationError(int errorCode, CharSequence errString);
}
