/*
 * Logs in with a phone number and the code sent to it, using the token and code type from the code
 * request's answer. It registers the shared listener before calling UserCenter, and reports a
 * cancel when the user leaves.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;

import rx.functions.Action1;

/**
 * Phone and SMS code login; the action gets (success, passport answer).
 */
public class PhoneLoginPresenter extends LoginRxBasePresenter {

    public PhoneLoginPresenter(Activity activity) {
        setActivity(activity);
    }

    public void addLoginResponseAction(Action1<Pair<Boolean, PassportCommonBean>> action) {
        addActionWith(ACTION_KEY_LOGIN_FINISHED, action);
    }

    public void loginWithPhone(String phone, String code, String tokenCode, String smsCodeType) {
        listenLogin();
        // The area code goes as an empty string, and no extra params are sent.
        UserCenter.getInstance().loginByPhoneCode(phone, code, tokenCode, smsCodeType, "", null);
    }

    @Override
    public void onExit() {
        super.onExit();
        // The order matters: listening stops first, then the cancel is reported.
        notifyCancel();
    }
}
