package com.dortefen.loginsdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.stats.StatsReporter;
import com.dortefen.loginsdk.utils.NetworkHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the carrier one-tap (gateway) login can be offered: the check is switched on at init,
 * the host has a gateway app id, and the device has a ready SIM of a known carrier.
 */
public final class LoginRegionChecker {
    private static final LoginRegionChecker INSTANCE = new LoginRegionChecker();
    private static volatile boolean checkEnabled;
    private volatile String gatewayAppId;

    public static LoginRegionChecker getInstance() {
        return INSTANCE;
    }

    public void setGatewayAppId(String appId) {
        gatewayAppId = appId;
    }

    public static void setCheckEnabled(boolean enabled) {
        checkEnabled = enabled;
    }

    public static boolean isGatewayLoginAvailable() {
        Context context = WubaSetting.applicationContext;
        return checkEnabled && context != null && !TextUtils.isEmpty(INSTANCE.gatewayAppId)
                && NetworkHelper.Companion.getInstance().getSimOperator(context) != NetworkHelper.SimOperator.Default;
    }

    public static void reportGatewayCost(long eventId, long costMs, String phase, GatewayInfoBean info) {
        Map<String, String> params = new HashMap<>();
        params.put("cost", String.valueOf(costMs));
        params.put("phase", phase);
        params.put("code", info == null ? "" : String.valueOf(info.getCode()));
        params.put("operator", info == null ? "" : String.valueOf(info.getOperator()));
        StatsReporter.report(eventId, params);
    }
}
