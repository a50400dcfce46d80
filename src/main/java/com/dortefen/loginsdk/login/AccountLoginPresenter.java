/*
 * Runs an account-and-password login through UserCenter. The shared login listener is registered
 * first, so the passport's answer reaches this presenter's actions. Leaving the page stops
 * listening and reports a cancel.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

import rx.functions.Action1;

/**
 * Account and password login; the action gets (success, passport answer).
 */
public class AccountLoginPresenter extends LoginRxBasePresenter {

    public AccountLoginPresenter(Activity activity) {
        setActivity(activity);
    }

    public void addLoginResponseAction(Action1<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_LOGIN_FINISHED, action);
    }

    public void loginWithAccountPassword(String username, String password) {
        listenLogin();
        // The picture-code fields go as empty strings, and no extra params are sent.
        UserCenter.getInstance().login(username, password, "", "", null);
    }

    @Override
    public void onExit() {
        // The listener is removed before the cancel is reported, so a late answer after exit
        // reaches no action.
        super.onExit();
        notifyCancel();
    }
}
