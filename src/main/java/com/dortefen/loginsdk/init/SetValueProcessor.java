/*
 * Copies the host's LoginConfig into static WubaSetting fields, and passes on the action logger
 * and the router component factory, synchronously on the calling thread. Steps such as
 * NetworkInitProcessor and LastInitProcessor read WubaSetting, so they see these values only after
 * this step has run. Optional strings are copied only when non-empty; otherwise the earlier values
 * stay in place.
 */
package com.dortefen.loginsdk.init;

import android.text.TextUtils;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.reqparams.WubaSetting;
import com.dortefen.loginsdk.router.Router;
import com.dortefen.loginsdk.utils.StringUtils;

/**
 * 描述：配置属性开关
 */
public final class SetValueProcessor extends InitProcessor {

    /**
     * Runs synchronously; a null config makes doInit throw right after setConfig(null), and
     * execute() logs and swallows that exception.
     */
    public SetValueProcessor(LoginSdk.LoginConfig config) {
        super(config, false);
    }

    @Override
    protected void doInit() {
        WubaSetting.setConfig(config);
        WubaSetting.setEnvironment(config.getEnvironment());
        WubaSetting.setLogoId(config.getLogoID());
        LoginActionLog.setLoginActionLog(config.getActionInter());

        WubaSetting.setThirdLoginViewShow(config.isThirdLoginViewIsShow());
        WubaSetting.setLoginSpecialTip(config.getLoginSpecialTip());
        // Assigned unconditionally, so a null id from the config overwrites any earlier value.
        WubaSetting.gatewayLoginAppId = config.getGatewayLoginAppId();

        if (!TextUtils.isEmpty(config.getAppName())) {
            WubaSetting.appName = config.getAppName();
        }

        if (!TextUtils.isEmpty(config.getAppId())) {
            WubaSetting.appId = config.getAppId();
        }
        if (!StringUtils.isEmpty(config.getBizPath())) {
            WubaSetting.bizPath = config.getBizPath();
        }

        if (!StringUtils.isEmpty(config.getBizDomain())) {
            WubaSetting.bizDomain = config.getBizDomain();
        }
        // The product id also produces the app source by adding a suffix; product id abc, for
        // example, gives appSource abc-android, which BridgeInitProcessor returns from
        // getAPPSource.
        if (!TextUtils.isEmpty(config.getProductId())) {
            WubaSetting.appSource = config.getProductId() + "-android";
            WubaSetting.productId = config.getProductId();

        }

        WubaSetting.setProtocolBeans(config.getProtocolBeans());
        WubaSetting.setAuthLoginAppIds(config.getAuthLoginAppIds());
        WubaSetting.setLoginRelyOnUserInfo(config.isLoginRelyOnUserInfo());
        WubaSetting.setLoginBusiness(config.getILoginBusiness());

        // A null factory leaves the router's current factory unchanged.
        if (config.getComponmentFactory() != null) {
            Router.get().setComponmentFactory(config.getComponmentFactory());
        }

        LOGGER.d(TAG, "SetValueProcessor init success");
    }
}
