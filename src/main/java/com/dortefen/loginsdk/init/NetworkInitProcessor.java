/*
 * Loads network-related configuration in the background. doInit sets up the network config and the
 * fingerprint helper, preloads the remote net config and then cleans temporary files.
 * preloadNetConfig can also be called on its own, as LastInitProcessor does, and it runs only
 * while a network is available.
 */
package com.dortefen.loginsdk.init;

import com.dortefen.loginsdk.config.ConfigUtil;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.netconfig.NetConfigManager;
import com.dortefen.loginsdk.network.fingerprint.FingerprintHelper;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.task.Task;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.utils.FileUtils;
import com.dortefen.loginsdk.utils.NetworkUtils;

/**
 * 描述：加载网络配置
 */
public class NetworkInitProcessor extends InitProcessor {

    public NetworkInitProcessor(LoginSdk.LoginConfig config) {
        super(config, true);
    }

    /**
     * Loads the preload config on the caller's thread, then fetches and applies the net config on
     * a background task, with the fetch before the apply; when offline it does nothing.
     */
    public static void preloadNetConfig() {
        if (NetworkUtils.isNetworkAvailable()) {
            ConfigUtil.loadPreloadConfig();
            TaskExecutor.execute(new Task() {
                @Override
                public void run() {
                    // With no auth app ids configured, the task only logs and skips the fetch.
                    if (WubaSetting.authAppIds == null || WubaSetting.authAppIds.size() <= 0) {
                        LOGGER.d(TAG, "preloadNetConfig authAppId is null");
                    } else {
                        NetConfigManager.getInstance().fetchNetConfig();
                        NetConfigManager.getInstance().applyNetConfig();
                        LOGGER.d(TAG, "preloadNetConfig success");
                    }
                }
            });
        }
    }

    @Override
    protected void doInit() {
        // The steps run in order inside one try block, so an exception in an early step skips the
        // later ones, including the preload and the temp-file cleanup.
        try {
            ConfigUtil.initNetworkConfig();

            FingerprintHelper.init();

            LOGGER.d(TAG, "InitNetWork init success");

            preloadNetConfig();

            FileUtils.cleanTempFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
