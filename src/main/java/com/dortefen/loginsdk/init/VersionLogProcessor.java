/*
 * Prints a fixed SDK version banner, including the RSA service version, once to the Android log
 * and once through LOGGER, on a background task because the processor is async.
 */
package com.dortefen.loginsdk.init;

import android.util.Log;

import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.uc.RsaCryptService;

/**
 * 描述：版本号日志输出
 */
public class VersionLogProcessor extends InitProcessor {

    public VersionLogProcessor(LoginSdk.LoginConfig config) {
        super(config, true);
    }

    @Override
    protected void doInit() {
        // The banner is written to two outputs: android.util.Log under the LOGIN_SDK tag here, and
        // LOGGER in the block below.
        Log.i("LOGIN_SDK", "******************PASSPORT INIT COMPLETED******************");
        Log.i("LOGIN_SDK", "          VERSION_NAME:2.5.1.0");
        Log.i("LOGIN_SDK", "          BUILD_TIME:  2022-02-11 14:27");
        Log.i("LOGIN_SDK", "          IS_DEBUG:    false");
        Log.i("LOGIN_SDK", "          RSA_VERSION: " + RsaCryptService.getRsaVersion());
        Log.i("LOGIN_SDK", "******************PASSPORT******************");

        LOGGER.d("LOGIN_SDK", "******************PASSPORT INIT COMPLETED******************");
        LOGGER.d("LOGIN_SDK", "          VERSION_NAME:2.5.1.0");
        LOGGER.d("LOGIN_SDK", "          BUILD_TIME:  2022-02-11 14:27");
        LOGGER.d("LOGIN_SDK", "          IS_DEBUG:    false");
        LOGGER.d("LOGIN_SDK", "          RSA_VERSION: " + RsaCryptService.getRsaVersion());
        LOGGER.d("LOGIN_SDK", "******************PASSPORT  WLOG LOG******************");
    }

}
