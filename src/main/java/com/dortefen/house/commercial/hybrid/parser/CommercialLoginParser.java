/*
 * Builds a CommercialLoginBean from the action's JSON, reading only "callback". A missing key
 * becomes an empty string, which CommercialIsLoginActionCtrl.callBack then ignores.
 */
package com.dortefen.house.commercial.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.house.commercial.hybrid.bean.CommercialLoginBean;

import org.json.JSONObject;

public class CommercialLoginParser extends WebActionParser<CommercialLoginBean> {
    @Override
    public CommercialLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommercialLoginBean loginBean = new CommercialLoginBean();
        loginBean.setCallback(jsonObject.optString("callback"));
        return loginBean;
    }
}
