/*
 * Logs in with a session and token that the carrier gateway issued. It follows the same pattern as
 * the other login presenters: listen first, then call UserCenter, and report a cancel on exit. The
 * answer arrives as a (success, bean) pair.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

import rx.functions.Action1;

/**
 * Carrier one-tap login with the gateway's session and token; the action gets (success, passport
 * answer).
 */
public class GatewayLoginPresenter extends LoginRxBasePresenter {

    public GatewayLoginPresenter(Activity activity) {
        setActivity(activity);
    }

    public void addGatewayLoginAction(Action1<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_LOGIN_FINISHED, action);
    }

    public void gatewayLogin(String sessionId, String data, int operator) {
        // The listener must be in place before the request is sent, or a quick answer would reach
        // no one.
        listenLogin();
        UserCenter.getInstance().gatewayLogin(sessionId, data, operator);
    }

    @Override
    public void onExit() {
        // Removing the listener first keeps an answer that arrives late from firing actions on a
        // page that has already been left.
        super.onExit();
        notifyCancel();
    }
}
