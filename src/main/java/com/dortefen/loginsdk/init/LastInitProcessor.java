/*
 * Runs the late, background part of SDK startup: it prepares the Weibo SDK, passes the gateway app
 * id to the region checker, and schedules biometric (BioAuth) initialization after a configurable
 * delay on a handler bound to the TaskExecutor's HandlerThread. The step always runs
 * asynchronously. The fullInit flag also turns on region checking, preloads the network config and
 * sets privacy consent for two analytics libraries. Guest mode or a null config ends the run
 * before any of this happens.
 */
package com.dortefen.loginsdk.init;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dortefen.loginsdk.config.ConfigUtil;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.internal.LoginRegionChecker;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuth;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.wmda.analysis.DataAnalysisApi;
import com.dortefen.wmda.api.WMDA;

public class LastInitProcessor extends InitProcessor {

    private static final String TAG4 = "LastInitTask";

    /**
     * Entry point that always asks for the full init, including the fullInit block.
     */
    public static void start(LoginSdk.LoginConfig config) {
        LastInitProcessor processor = new LastInitProcessor(config, true);
        processor.execute();
    }

    private boolean fullInit = false;
    // 异线程的用于初始化BioAuth的handler
    private BioAuthHandler handler;

    /**
     * async is fixed to true; the flag only decides whether the fullInit block runs.
     */
    public LastInitProcessor(LoginSdk.LoginConfig config, boolean fullInit) {
        super(config, true);
        this.fullInit = fullInit;
    }

    @Override
    protected void doInit() {
        // 1、游客模式不需要进行初始化
        if (WubaSetting.isGuestMode()) {
            LOGGER.d(TAG4, "LastInitTask: 游客模式，不需要进行初始化三方SDK");
            return;
        }

        // 2、config 为空直接返回
        if (config == null) {
            LOGGER.d(TAG4, "LastInitTask: 当前config is null 不需要初始化");
            return;
        }

        // 获取接收handler的looper对象并初始化handler。
        if (handler == null) {
            HandlerThread thread = TaskExecutor.getHandlerThread();
            if (thread != null) {
                this.handler = new BioAuthHandler(thread.getLooper());
            }
        }

        WeiboSignInAuth.prepareWeiboSdk();

        //设置网关的AppID
        LoginRegionChecker.getInstance().setGatewayAppId(config.getGatewayLoginAppId());

        // 初始化BioAuth，延迟加入处理队列
        boolean isInject = BioAuth.isInject();
        boolean isAllowInit = ConfigUtil.getBoolean("biometric-status", true);
        boolean isAllowInitKey = ConfigUtil.getBoolean("biometric-load-ask", true);
        LOGGER.d(TAG4, "BioAuth:isInject:" + isInject + "  isAllowInit:" + isAllowInit + "  isAllowInitKey:" + isAllowInitKey);
        // BioAuth is scheduled only on API 24 and above, and only when BioAuth is injected and the
        // biometric-status config (default true) allows it.
        if (Build.VERSION.SDK_INT > 23 && isInject && isAllowInit) {

            // Delay in milliseconds from the config, or 2500 when the key is absent; with the
            // default, the message reaches handleMessage about 2.5 seconds after doInit.
            long delayTime = ConfigUtil.getLong("biometric-load-delay-time", 2500L);
            LOGGER.d(TAG4, "BioAuth:init delayTime:" + delayTime);

            if (handler != null) {
                // biometric-load-ask chooses the message: true sends MSG_PREPARE_ASK and false
                // sends MSG_SKIP_ASK, which become BioAuth.init(true) and BioAuth.init(false).
                if (isAllowInitKey) {
                    handler.sendEmptyMessageDelayed(BioAuthHandler.MSG_PREPARE_ASK, delayTime);
                } else {
                    handler.sendEmptyMessageDelayed(BioAuthHandler.MSG_SKIP_ASK, delayTime);
                }
            }
        } else {
            LOGGER.d(TAG4, "BioAuth:init false");
        }

        if (fullInit) {
            // 设置网关鉴权的检测开关
            LoginRegionChecker.setCheckEnabled(true);
            NetworkInitProcessor.preloadNetConfig();
            // Consent is the inverse of guest mode, which is read again here after the check at
            // the top of doInit.
            DataAnalysisApi.setPrivacyGranted(!WubaSetting.isGuestMode());
            WMDA.setPrivacyGranted(!WubaSetting.isGuestMode());
        }

    }

    /**
     * Runs BioAuth.init on the HandlerThread's looper, so biometric setup stays off the thread
     * that called doInit.
     */
    private static class BioAuthHandler extends Handler {

        public static final long DEFAULT_DELAY_MS = 2500L;
        public static final int MSG_PREPARE_ASK = 0;
        public static final int MSG_SKIP_ASK = 1;


        private static final String TAG = "InitSoterHandler";

        public BioAuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any what value other than MSG_PREPARE_ASK, including MSG_SKIP_ASK, gives
            // prepareAsk=false.
            boolean prepareAsk = msg.what == MSG_PREPARE_ASK;
            LOGGER.d(TAG, "handleMessage init soter : prepareAsk:" + prepareAsk);
            // Exceptions from BioAuth.init are logged and swallowed, so they do not escape the
            // looper.
            try {
                BioAuth.init(prepareAsk);
            } catch (Exception e) {
                LOGGER.d(TAG, "handleMessage:", e);
            }
        }
    }

}
