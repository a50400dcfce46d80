/*
 * Builds a CommercialJumpBean from the action's JSON. optString yields an empty string when
 * "jumpAction" is absent, so a missing key never leaves null in the bean.
 */
package com.dortefen.house.commercial.hybrid.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.house.commercial.hybrid.bean.CommercialJumpBean;

import org.json.JSONObject;

public class CommercialJumpParser extends WebActionParser<CommercialJumpBean> {
    @Override
    public CommercialJumpBean parseWebjson(JSONObject jsonObject) throws Exception {
        CommercialJumpBean jumpBean = new CommercialJumpBean();
        jumpBean.setJumpAction(jsonObject.optString("jumpAction"));
        return jumpBean;
    }
}
