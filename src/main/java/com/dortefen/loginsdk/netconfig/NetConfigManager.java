/*
 * Fetches the passport's /config for the host's auth app ids, then applies it in a separate step.
 * fetchNetConfig blocks the calling thread and keeps the data part only when the code is 0.
 * applyNetConfig passes that data to ConfigUtil and clears it, so each fetch is applied at most
 * once. Both methods hold the instance lock, so an apply never sees a fetch half done.
 */
package com.dortefen.loginsdk.netconfig;

import com.dortefen.loginsdk.config.ConfigUtil;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.network.NetworkConfig;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.reqparams.WubaSetting;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Fetches the passport's config for the host's auth apps (on the calling thread) and applies it.
 */
public final class NetConfigManager {
    private static final NetConfigManager INSTANCE = new NetConfigManager();
    private JSONObject fetched;

    public static NetConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void fetchNetConfig() {
        try {
            JSONObject answer = new WuBaRequest.GetRequest<JSONObject>(NetworkConfig.url("/config"))
                    .setUrlParams(Collections.singletonMap("appIds", String.valueOf(WubaSetting.authAppIds)))
                    .setParser(JSONObject::new).build().executeSync();
            // A non-zero or missing code drops any earlier fetched data, so apply then does
            // nothing.
            fetched = answer.optInt("code", -1) == 0 ? answer.optJSONObject("data") : null;
        } catch (Exception e) {
            // Errors are only logged; fetched keeps its earlier value, and no exception reaches
            // the caller.
            LOGGER.d("NetConfigManager", "fetchNetConfig", e);
        }
    }

    public synchronized void applyNetConfig() {
        if (fetched != null) {
            ConfigUtil.apply(fetched);
            // Clearing after apply means a second apply with no new fetch does nothing.
            fetched = null;
        }
    }
}
