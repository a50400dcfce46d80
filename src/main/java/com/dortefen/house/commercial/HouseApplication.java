/*
 * Runs process-wide startup, gated on the user's privacy consent. onCreate always initializes
 * GlobalConfig, but it runs initApp only when SPUtils reports that consent was given; otherwise
 * SplashActivity calls initApp after the user agrees. initApp runs init, which sets up crash
 * reporting in every process and sets up networking, page routing and MagpieInitializer only in
 * the UI process. It then runs setupApplications, which starts the feature modules and registers
 * hybrid actions. The class also holds a one-shot push payload and forwards push listeners to the
 * push module.
 */
package com.dortefen.house.commercial;

import android.app.ActivityManager;
import android.app.Application;

import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.commercial.map.CommercialMapApplication;
import com.dortefen.commercial.pushlib.CommercialPushListener;
import com.dortefen.commercial.pushlib.PushApplication;
import com.dortefen.house.commercial.hybrid.CommercialIsLoginActionCtrl;
import com.dortefen.house.commercial.hybrid.CommercialJumpAction;
import com.dortefen.house.commercial.hybrid.CommercialShareActionCtrl;
import com.dortefen.house.commercial.login.LoginApplication;
import com.dortefen.house.commonlib.constant.GlobalConfig;
import com.dortefen.house.commonlib.hybrid.CommercialWebConfig;
import com.dortefen.house.commonlib.network.NetworkInitializer;
import com.dortefen.house.commonlib.util.CrashReportUtil;
import com.dortefen.house.commonlib.util.SPUtils;
import com.dortefen.house.commonlib.wmda.WmdaHelper;
import com.dortefen.house.flutterlib.MagpieInitializer;
import com.dortefen.house.im.HouseImApplication;
import com.dortefen.house.jumpcenterlib.PageTransferManager;
import com.dortefen.house.jumpcenterlib.TransferHandler;
import com.dortefen.image_selector.ImageSelectorApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseApplication extends Application {
    /**
     * Stays null until setupApplications runs, so push listeners set before consent are dropped.
     */
    PushApplication pushApplication;
    private String pushContent;

    @Override
    public void onCreate() {
        super.onCreate();

        GlobalConfig.getInstance().init(this);

        // Without consent nothing beyond GlobalConfig starts here; the consent path in
        // SplashActivity calls initApp later in the same process.
        if (SPUtils.hasShownPrivacy()) {
            initApp();
        }
    }

    public void initApp() {
        init();
        setupApplications();
    }

    private void setupApplications() {
        // Each module gets this Application as its context before its onCreate runs.
        LoginApplication loginApplication = new LoginApplication();
        loginApplication.setContext(this);
        loginApplication.onCreate();

        ImageSelectorApplication imageSelectorApplication = new ImageSelectorApplication();
        imageSelectorApplication.setContext(this);
        imageSelectorApplication.onCreate();

        pushApplication = new PushApplication();
        pushApplication.setContext(this);
        pushApplication.onCreate();

        HouseImApplication houseImApplication = new HouseImApplication();
        houseImApplication.setContext(this);
        houseImApplication.onCreate();

        CommercialMapApplication commercialMapApplication = new CommercialMapApplication();
        commercialMapApplication.setContext(this);
        commercialMapApplication.onCreate();

        Hybrid.with(getApplicationContext(), new CommercialWebConfig());

        // Action names map to their handler classes, which Hybrid.add registers.
        Map actions = new HashMap<>();
        actions.put("commercial_jump_action", CommercialJumpAction.class);
        actions.put("is_login", CommercialIsLoginActionCtrl.class);
        actions.put("info_share_action", CommercialShareActionCtrl.class);
        Hybrid.add(actions);

        WmdaHelper.Companion.getInstance();
    }

    private void init() {
        CrashReportUtil.initCrashReport(this,false);
        // Non-UI processes stop after crash reporting, yet setupApplications still runs in them
        // through initApp.
        if (!isUiProcess()) {
            return;
        }

        NetworkInitializer.initRxDataManager(this);

        PageTransferManager.registerTransferHandler(TransferHandler.getInstance());
        MagpieInitializer.initMagpie(this);
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushContent() {
        // Reading clears the value, so a payload is delivered once: a second call returns null
        // until setPushContent runs again.
        String tempContent = pushContent;
        pushContent = null;
        return tempContent;
    }

    public void setPushListener(CommercialPushListener pushListener) {
        if (pushApplication != null) {
            pushApplication.setPushListener(pushListener);
        }
    }

    public boolean isUiProcess() {
        int pid = android.os.Process.myPid();
        String processName = "";
        // If the manager is null or no entry has this pid, processName stays empty, which never
        // equals the package name, so the result is false.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            for (int i = 0; i < processInfos.size(); i++) {
                ActivityManager.RunningAppProcessInfo appProcess = processInfos.get(i);
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        return getPackageName().equals(processName);
    }
}
