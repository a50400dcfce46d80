/*
 * Builds the passport requests for the biometric and ticket flows. Each builder puts its fields
 * into a form body, with numbers sent as decimal strings, and hands it to post. post resolves the
 * path with NetworkConfig.url and parses the answer as a PassportCommonBean. The request comes
 * back built but unsent, so the caller decides when to execute it. UserCenter sends its logins
 * through post as well.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.prefs.LoginPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Passport calls of the biometric and ticket flows. Each returns the request; execute sends it.
 */
public final class BiometricNetworkApi {
    private BiometricNetworkApi() {
    }

    public static WuBaRequest<PassportCommonBean> closeBiometric(int closeType, int type, String token, String clientId, NetworkCallback<PassportCommonBean> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("closeType", String.valueOf(closeType));
        body.put("type", String.valueOf(type));
        body.put("biometricToken", token);
        body.put("clientId", clientId);
        return post("/biometric/close", body, callback);
    }

    public static WuBaRequest<PassportCommonBean> initLogin(UserBiometricBean user, NetworkCallback<PassportCommonBean> callback) {
        Map<String, String> body = new HashMap<>();
        // The user must be non-null, because its fields are read directly.
        body.put("uid", user.getUid());
        body.put("biometricToken", user.getBiometricToken());
        body.put("sceneId", String.valueOf(user.getBiometricSceneId()));
        return post("/biometric/initLogin", body, callback);
    }

    public static WuBaRequest<PassportCommonBean> open(int sceneId, NetworkCallback<PassportCommonBean> callback) {
        Map<String, String> body = new HashMap<>();
        // The PPU is read from LoginPrefs when the request is built, not when it is sent.
        body.put("ppu", LoginPrefs.getPPU());
        body.put("sceneId", String.valueOf(sceneId));
        return post("/biometric/open", body, callback);
    }

    public static WuBaRequest<PassportCommonBean> swapTicket(String userId, String ticket, int type, Map<String, String> extendParams, NetworkCallback<PassportCommonBean> callback) {
        Map<String, String> body = new HashMap<>();
        // The extra params go in first, so the fixed fields overwrite any keys they share.
        if (extendParams != null) body.putAll(extendParams);
        body.put("userId", userId);
        body.put("ticket", ticket);
        body.put("type", String.valueOf(type));
        return post("/ticket/swap", body, callback);
    }

    public static WuBaRequest<PassportCommonBean> post(String path, Map<String, String> body, NetworkCallback<PassportCommonBean> callback) {
        // Every passport call made here and in UserCenter shares this parser and URL resolution.
        return new WuBaRequest.PostRequest<PassportCommonBean>(NetworkConfig.url(path))
                .setBody(body).setParser(NetworkParser::parsePassportBean).setCallback(callback).build();
    }
}
