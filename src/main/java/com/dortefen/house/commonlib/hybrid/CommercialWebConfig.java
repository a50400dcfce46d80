/*
 * Supplies fixed settings to the hybrid web container by overriding SimpleConfig: a constant
 * user-agent string, CommercialWhiteList as the URL whitelist, a new CommercialWebNetwork on each
 * call and a constant city value.
 */
package com.dortefen.house.commonlib.hybrid;

import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.hybrid.external.RegisterWhiteList;
import com.dortefen.wubacomponentapi.net.INetWork;

public class CommercialWebConfig extends Hybrid.SimpleConfig {

    @Override
    public String ua() {
        return "WUBA/10.0.0";
    }

    @Override
    public Class<? extends RegisterWhiteList> whitelist() {
        return CommercialWhiteList.class;
    }

    @Override
    public INetWork networkApi() {
        return new CommercialWebNetwork();
    }

    @Override
    public String city() {
        return "1";
    }

}
