package com.dortefen.house.commercial.hybrid.bean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.house.commercial.hybrid.CommercialIsLoginActionCtrl;

/**
 * The page's "is_login" action: the name of the javascript function that gets the answer.
 */
public class CommercialLoginBean extends ActionBean {
    String callback;

    public CommercialLoginBean() {
        super(CommercialIsLoginActionCtrl.ACTION);
    }

    @Override
    protected ActionBean.WebActionErr check() {
        return null;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String help() {
        return "";
    }
}
