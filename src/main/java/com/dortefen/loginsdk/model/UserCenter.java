/*
 * Sends the passport login calls and fans each answer out to two registered lists. A login method
 * builds a form body from the shared product fields plus its own fields, and request posts it. On
 * code 0 the user is saved, and then the page callbacks and the presenter listeners get success.
 * Otherwise they get failure, or an exception when the call errs. Registration ignores duplicates,
 * and removal is by identity as defined by equals.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.network.BiometricNetworkApi;
import com.dortefen.loginsdk.network.NetworkCallback;
import com.dortefen.loginsdk.prefs.LoginPrefs;
import com.dortefen.loginsdk.reqparams.WubaSetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The passport logins. A successful answer signs the user in (LoginPrefs); every answer goes to
 * the registered login callbacks (pages) and request listeners (presenters) on the main thread.
 */
public final class UserCenter {
    /**
     * The instance is created when the class loads, so every caller shares the same two lists.
     */
    private static final UserCenter INSTANCE = new UserCenter();
    private final List<LoginCallback> loginCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let a listener remove itself while being notified, as finishLogin does,
     * without disturbing the loop that is running.
     */
    private final List<DoRequestListener> requestListeners = new CopyOnWriteArrayList<>();

    public interface LoginCallback {
        void onLoginSucceed(PassportCommonBean bean);

        void onLoginFailed(PassportCommonBean bean);

        void onLoginException(Exception e);
    }

    public interface DoRequestListener {
        void doRequestSuccess(PassportCommonBean bean);

        void doRequestWithException(Exception e);

        void doRequestWrong(PassportCommonBean bean);
    }

    public static UserCenter getInstance() {
        return INSTANCE;
    }

    public void addLoginCallback(LoginCallback callback) {
        // A callback that is already present is not added again, so it is notified once per
        // answer.
        if (!loginCallbacks.contains(callback)) loginCallbacks.add(callback);
    }

    public void removeLoginCallback(LoginCallback callback) {
        loginCallbacks.remove(callback);
    }

    public void addLoginRequestListener(DoRequestListener listener) {
        if (!requestListeners.contains(listener)) requestListeners.add(listener);
    }

    public void removeLoginRequestListener(DoRequestListener listener) {
        requestListeners.remove(listener);
    }

    /**
     * Account (user name or mobile) and password; after repeated failures the passport asks for
     * the picture code of vcodeKey.
     */
    public void login(String username, String password, String vcode, String vcodeKey, Map<String, String> extendParams) {
        // The extra params go in first, and the fixed fields added next overwrite any keys they
        // share.
        Map<String, String> body = params(extendParams);
        body.put("username", username);
        body.put("password", password);
        // The picture code and key are sent even when empty, as the account presenter passes them.
        body.put("vcode", vcode);
        body.put("vcodekey", vcodeKey);
        request("/login/password", body);
    }

    public void loginByPhoneCode(String phone, String code, String token, String smsCodeType, String areaCode, Map<String, String> extendParams) {
        Map<String, String> body = params(extendParams);
        body.put("mobile", phone);
        body.put("code", code);
        body.put("token", token);
        body.put("smsCodeType", smsCodeType);
        body.put("areaCode", areaCode);
        request("/login/phone", body);
    }

    /**
     * Follows the one-time login address the passport gave after a biometric check.
     */
    public void biometricLogin(String directUrl, int biometricType) {
        Map<String, String> body = params(null);
        body.put("type", String.valueOf(biometricType));
        // The passport's directUrl is used in place of a fixed path.
        request(directUrl, body);
    }

    public void gatewayLogin(String sessionId, String data, int operator) {
        Map<String, String> body = params(null);
        body.put("sessionId", sessionId);
        body.put("data", data);
        // The operator is sent as a decimal string.
        body.put("operator", String.valueOf(operator));
        request("/login/gateway", body);
    }

    /**
     * Registers the number that a phone or carrier login found unknown, and signs it in.
     */
    public void proxyRegister(String regToken) {
        Map<String, String> body = params(null);
        body.put("regToken", regToken);
        request("/register/proxy", body);
    }

    private static Map<String, String> params(Map<String, String> extendParams) {
        // A fresh map per call keeps the caller's extendParams from being changed.
        Map<String, String> body = new HashMap<>();
        if (extendParams != null) body.putAll(extendParams);
        // These three keys overwrite the same keys in extendParams.
        body.put("productId", WubaSetting.productId);
        body.put("bizDomain", WubaSetting.bizDomain);
        body.put("bizPath", WubaSetting.bizPath);
        return body;
    }

    private void request(String path, Map<String, String> body) {
        BiometricNetworkApi.post(path, body,
                new NetworkCallback<PassportCommonBean>() {
                    @Override
                    public void onSuccess(PassportCommonBean bean) {
                        // Only code 0 counts as success; any other code that arrives in an answer
                        // is reported as failure, not as an exception.
                        if (bean.isSucc()) {
                            // The user is saved before any callback runs, so callbacks already see
                            // the new login.
                            LoginPrefs.saveUser(bean);
                            // Page callbacks are notified before presenter listeners for each kind
                            // of outcome.
                            for (LoginCallback callback : loginCallbacks) callback.onLoginSucceed(bean);
                            for (DoRequestListener listener : requestListeners) listener.doRequestSuccess(bean);
                        } else {
                            for (LoginCallback callback : loginCallbacks) callback.onLoginFailed(bean);
                            for (DoRequestListener listener : requestListeners) listener.doRequestWrong(bean);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // On a network or parse error, every registered party gets the same
                        // exception.
                        for (LoginCallback callback : loginCallbacks) callback.onLoginException(e);
                        for (DoRequestListener listener : requestListeners) listener.doRequestWithException(e);
                    }
                }).execute();
    }
}
