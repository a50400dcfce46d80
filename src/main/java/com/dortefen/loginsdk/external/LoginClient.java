/*
 * Static facade over the SDK's login state and services. Signed-in means LoginPrefs holds a
 * non-empty PPU, and getPPU, getTicket and logoutAccount all read that token. The biometric and
 * swap-ticket services are single static instances created when the class loads. Carrier one-tap
 * login takes two calls: prefetchPhoneInfo gets a session, then fetchPhoneInfo exchanges its
 * sessionId for a token. Both go through one shared helper that always answers the caller,
 * including on error.
 */
package com.dortefen.loginsdk.external;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.loginsdk.biometric.BiometricBusinessImpl;
import com.dortefen.loginsdk.biometric.IBiometricService;
import com.dortefen.loginsdk.internal.RegisterLauncher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.NetworkCallback;
import com.dortefen.loginsdk.network.NetworkConfig;
import com.dortefen.loginsdk.network.NetworkParser;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.prefs.LoginPrefs;
import com.dortefen.loginsdk.reqparams.ReqExtendParamsServiceImpl;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.ticket.ISwapTicketService;
import com.dortefen.loginsdk.ticket.SwapTicketServiceImpl;
import com.dortefen.loginsdk.utils.NetworkHelper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's client API: login state, tickets, the library's pages and its services.
 */
public final class LoginClient {
    private static final String TAG = "LoginClient";
    /**
     * Every caller of getBiometricService shares this one instance.
     */
    private static final IBiometricService BIOMETRIC_SERVICE = new BiometricBusinessImpl();
    private static final ISwapTicketService SWAP_TICKET_SERVICE = new SwapTicketServiceImpl();

    public interface IGatewayCallBack {
        void onGatewayCallBack(GatewayInfoBean info);
    }

    private LoginClient() {
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(LoginPrefs.getPPU());
    }

    public static String getUserID() {
        return LoginPrefs.getUserId();
    }

    /**
     * The session token of the signed-in user; empty for any other user id.
     */
    public static String getPPU(String userId) {
        // A null or empty id also returns the current token. For example, with user "7" signed in,
        // getPPU("") and getPPU("7") give the PPU, while getPPU("42") gives "".
        return TextUtils.isEmpty(userId) || userId.equals(getUserID()) ? LoginPrefs.getPPU() : "";
    }

    /**
     * A ticket of the signed-in user for the given domain and ticket name, issued by the passport;
     * empty when nobody is signed in or the passport refuses.
     */
    public static String getTicket(String domain, String key) {
        // Skips the request when there is no PPU to send.
        if (!isLogin()) {
            return "";
        }
        Map<String, String> body = new HashMap<>();
        body.put("ppu", LoginPrefs.getPPU());
        body.put("domain", domain);
        body.put("key", key);
        try {
            // Uses executeSync rather than execute and reads the ticket from the bean's token. Any
            // exception from the request or the parser is logged and turned into "".
            return new WuBaRequest.PostRequest<PassportCommonBean>(NetworkConfig.url("/ticket"))
                    .setBody(body).setParser(NetworkParser::parsePassportBean).build().executeSync().getToken();
        } catch (Exception e) {
            LOGGER.d(TAG, "getTicket", e);
            return "";
        }
    }

    /**
     * Signs out here at once and ends the session at the passport in the background.
     */
    public static void logoutAccount() {
        // Read before clearUser, which removes the token that the passport call still needs.
        String ppu = LoginPrefs.getPPU();
        // Local sign-out happens first and does not wait for the passport. A failed logout request
        // is never reported to the caller.
        LoginPrefs.clearUser();
        // The passport is not called when nobody was signed in.
        if (!TextUtils.isEmpty(ppu)) {
            new WuBaRequest.PostRequest<String>(NetworkConfig.url("/logout"))
                    .setBody(Collections.singletonMap("ppu", ppu)).setParser(s -> s).build().execute();
        }
    }

    public static IBiometricService getBiometricService() {
        return BIOMETRIC_SERVICE;
    }

    public static ISwapTicketService getSwapTicketService() {
        return SWAP_TICKET_SERVICE;
    }

    public static IReqExtendParamsService getReqExtendParamsService() {
        return ReqExtendParamsServiceImpl.INSTANCE;
    }

    /**
     * Asks the carrier gateway for the masked number of this device's SIM.
     */
    public static void prefetchPhoneInfo(IGatewayCallBack callBack) {
        Map<String, String> body = new HashMap<>();
        body.put("appId", WubaSetting.gatewayLoginAppId);
        // The carrier code is derived from the SIM operator of the application context.
        body.put("operator", String.valueOf(NetworkHelper.Companion.getOperatorCode(
                NetworkHelper.Companion.getInstance().getSimOperator(WubaSetting.applicationContext))));
        gateway("/gateway/prefetch", body, callBack);
    }

    /**
     * Asks the carrier gateway for the login token of a prefetched session.
     */
    public static void fetchPhoneInfo(GatewayInfoBean info, IGatewayCallBack callBack) {
        // info must come from prefetchPhoneInfo, because its sessionId links the two calls.
        gateway("/gateway/token", Collections.singletonMap("sessionId", info.getSessionId()), callBack);
    }

    private static void gateway(String path, Map<String, String> body, IGatewayCallBack callBack) {
        new WuBaRequest.PostRequest<GatewayInfoBean>(NetworkConfig.url(path)).setBody(body)
                .setParser(s -> new GatewayInfoBean(new JSONObject(s)))
                .setCallback(new NetworkCallback<GatewayInfoBean>() {
                    @Override
                    public void onSuccess(GatewayInfoBean result) {
                        callBack.onGatewayCallBack(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        LOGGER.d(TAG, "gateway " + path, e);
                        // Errors come back as a bean built from empty JSON rather than null, so
                        // callers get exactly one callback either way.
                        callBack.onGatewayCallBack(new GatewayInfoBean(new JSONObject()));
                    }
                }).build().execute();
    }

    public static void launch(Activity activity, Request request) {
        // Hands the caller's request to the same launcher that the finance pages use for
        // registration.
        RegisterLauncher.launch(activity, request);
    }
}
