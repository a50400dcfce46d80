/*
 * Sets up the login module when the process starts. onCreate configures and registers the login
 * SDK for the online or offline environment chosen by BuildConfig.IS_ONLINE. It then registers
 * LoginServiceImpl as the ILoginService that CommercialIsLoginActionCtrl and other callers look
 * up. getDomain and key together select which SDK ticket LoginServiceImpl and LoginActivity read.
 */
package com.dortefen.house.commercial.login;

import android.util.Log;

import com.dortefen.commons.BusinessRegisterApplication;
import com.dortefen.house.commonlib.BuildConfig;
import com.dortefen.house.commonlib.service.CommercialServicesManager;
import com.dortefen.house.commonlib.service.inter.ILoginService;
import com.dortefen.loginsdk.external.LoginSdk;

public class LoginApplication extends BusinessRegisterApplication {


    public static String DOMAIN_OFFLINE = "vip.portal-test.example";
    public static String DOMAIN_ONLINE = "vip.portal.example";
    private static final String TAG = "LoginApplication";
    public static String[] BIZ_CONFIG;
    public static String key = "jjrAuthTicket";

    public static String getDomain() {
        // Offline builds read tickets for the test domain, online builds for the live one.
        if (!BuildConfig.IS_ONLINE) {
            return DOMAIN_OFFLINE;
        }
        return DOMAIN_ONLINE;
    }

    public static String[] BIZ_58 = {"YOUR_PRODUCT_ID", "jjr", ".portal.example"};


    @Override
    public void onCreate() {
        super.onCreate();
        // BIZ_CONFIG must be set before the SDK config reads it. Index 0 is the product ID, 1 the
        // business path and 2 the business domain.
        BIZ_CONFIG = BIZ_58;
        LoginSdk.LoginConfig loginConfig = new LoginSdk.LoginConfig().setLogLevel(1).setProductId(BIZ_CONFIG[0]).setBizPath(BIZ_CONFIG[1]).setBizDomain(BIZ_CONFIG[2]);
        if (BuildConfig.IS_ONLINE) {
            loginConfig.setLoginEnvirment(LoginSdk.Environment.ENVIRONMENT_ONLINE);
        } else {
            loginConfig.setLoginEnvirment(LoginSdk.Environment.ENVIRONMENT_OFFLINE);
        }
        loginConfig.setIsLoginRelyOnUserInfo(false);
        LoginSdk.register(getApplicationContext(), loginConfig, new LoginSdk.RegisterCallback() {
            @Override
            public void onInitialized() {
                Log.d(TAG, "WubaLoginSDK registered");
            }
        });
        // Registered at application start, so the service is in place before any screen or web
        // action looks it up.
        CommercialServicesManager.getInstance().registerService(ILoginService.class, new LoginServiceImpl());

    }

}
