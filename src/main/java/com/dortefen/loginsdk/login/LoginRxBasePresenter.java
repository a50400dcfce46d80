/*
 * Shared machinery for the login presenters. Actions are stored in lists by key and run only while
 * a target is attached. A subclass calls listenLogin before starting a UserCenter login. The
 * answer goes through loginListener to finishLogin, which stops listening, runs the
 * ACTION_KEY_LOGIN_FINISHED actions and reports the result through RegisterLauncher. Failures and
 * exceptions are also logged or turned into a bean before that. detach drops the target, every
 * action and the listener.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.util.Pair;

import com.dortefen.loginsdk.activity.account.UserLoginBaseActivity;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.RegisterLauncher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.utils.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * Base of the login presenters: UI actions by key, called only while a target is attached, and
 * the shared handling of a passport login started by the presenter.
 */
public class LoginRxBasePresenter {
    /**
     * Every login presenter registers under this one key, so finishLogin reaches the actions
     * without knowing which subclass it is in.
     */
    public static final String ACTION_KEY_LOGIN_FINISHED = "action_key_login_finished";

    private Activity activity;
    /**
     * The target serves only as a gate: callActionWith does nothing while it is null.
     */
    private Object target;
    private final Map<String, List<Action1<Object>>> actions = new HashMap<>();

    /**
     * Answers of a login this presenter started; it keeps listening after a proxy-register answer,
     * whose confirmation answers here too.
     */
    protected final UserCenter.DoRequestListener loginListener = new UserCenter.DoRequestListener() {
        @Override
        public void doRequestSuccess(PassportCommonBean bean) {
            finishLogin(true, bean);
        }

        @Override
        public void doRequestWithException(Exception e) {
            // An exception becomes a bean with code -113 and its message, so actions always get a
            // non-null bean.
            PassportCommonBean bean = new PassportCommonBean();
            bean.setCode(-113);
            bean.setMsg(ErrorCode.getErrorMsg(-113));
            finishLogin(false, bean);
        }

        @Override
        public void doRequestWrong(PassportCommonBean bean) {
            checkCode(bean);
            finishLogin(false, bean);
        }
    };

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean activityValid() {
        return activity != null && !activity.isDestroyed();
    }

    public Request getLoginRequest() {
        // This is null when the activity is not a UserLoginBaseActivity; callers then fall back to
        // mockRequest.
        return activity instanceof UserLoginBaseActivity ? ((UserLoginBaseActivity) activity).getRequest() : null;
    }

    public Request mockRequest(int operate) {
        return new Request.Builder().setOperate(operate).create();
    }

    public void attach(Object target) {
        this.target = target;
    }

    public void detach() {
        target = null;
        // Actions are cleared here, so a presenter attached again must add its actions again.
        actions.clear();
        UserCenter.getInstance().removeLoginRequestListener(loginListener);
    }

    public void onExit() {
        UserCenter.getInstance().removeLoginRequestListener(loginListener);
    }

    public Object mapLoginData(boolean success, PassportCommonBean bean) {
        return new Pair<>(success, bean);
    }

    @SuppressWarnings("unchecked")
    public void addActionWith(String key, Action1<?> action) {
        // The list is created on first use. The same action added twice sits in it twice and is
        // called twice.
        List<Action1<Object>> list = actions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            actions.put(key, list);
        }
        // The cast is unchecked, so the data passed for a key must be of the type that key's
        // actions expect.
        list.add((Action1<Object>) action);
    }

    public void callActionWith(String key, Object data) {
        List<Action1<Object>> list = actions.get(key);
        // Before attach or after detach, calls are dropped silently even when actions exist.
        if (target != null && list != null) {
            // Looping over a copy lets an action add or remove actions for the same key without a
            // ConcurrentModificationException.
            for (Action1<Object> action : new ArrayList<>(list)) {
                action.call(data);
            }
        }
    }

    /**
     * Logs a refused login with its code.
     */
    protected void checkCode(PassportCommonBean bean) {
        LOGGER.d("LoginRxBasePresenter", "login refused: code=" + bean.getCode() + " msg=" + bean.getMsg());
    }

    protected void listenLogin() {
        // UserCenter ignores a listener it already holds, so calling this for repeated logins
        // keeps a single registration.
        UserCenter.getInstance().addLoginRequestListener(loginListener);
    }

    private void finishLogin(boolean success, PassportCommonBean bean) {
        // A proxy-register answer leaves the listener in place, so the answer to the later
        // registration still arrives here.
        if (!bean.isProxyRegister()) {
            UserCenter.getInstance().removeLoginRequestListener(loginListener);
        }
        // The listener is already gone at this point; when the page is destroyed, nothing is shown
        // and nothing is reported.
        if (!activityValid()) {
            return;
        }
        callActionWith(ACTION_KEY_LOGIN_FINISHED, mapLoginData(success, bean));
        Request request = getLoginRequest();
        // Code 0 is always passed here; the server's own code goes inside the bean, with a mock
        // LOGIN request when the page has none.
        RegisterLauncher.notifyLoginResult(0, success, bean.getMsg(),
                LoginSDKBeanParser.getLoginSDKBean(bean, request == null ? mockRequest(Request.LOGIN) : request));
    }

    /**
     * Tells the caller that the user left without signing in.
     */
    protected void notifyCancel() {
        // The page's request is read only while the page is alive; otherwise a mock LOGIN request
        // is reported.
        Request request = activityValid() ? getLoginRequest() : null;
        // Pages other than UserLoginBaseActivity always report; a UserLoginBaseActivity reports
        // only when shouldNotifyCancel is true.
        if (!(activity instanceof UserLoginBaseActivity) || ((UserLoginBaseActivity) activity).shouldNotifyCancel()) {
            RegisterLauncher.notifyLoginCancel(ErrorCode.getErrorMsg(-115), request == null ? mockRequest(Request.LOGIN) : request);
        }
    }
}
