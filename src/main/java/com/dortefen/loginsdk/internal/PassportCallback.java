/*
 * A base class whose hooks do nothing. A subclass overrides only the outcomes it needs, and each
 * hook gets a success flag, a message and the passport's bean.
 */
package com.dortefen.loginsdk.internal;

import com.dortefen.loginsdk.model.PassportCommonBean;

/**
 * Outcome of a passport login, verification or binding.
 */
public class PassportCallback {
    public void onLoginFinished(boolean success, String msg, PassportCommonBean bean) {
    }

    public void onVerifyFinished(boolean success, String msg, PassportCommonBean bean) {
    }

    public void onBindFinished(boolean success, String msg, PassportCommonBean bean) {
    }
}
