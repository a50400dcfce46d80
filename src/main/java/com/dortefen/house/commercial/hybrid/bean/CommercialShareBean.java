/*
 * Holds the share action a web page sends. The hybrid layer creates it under
 * CommercialShareActionCtrl.ACTION.
 */
package com.dortefen.house.commercial.hybrid.bean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.house.commercial.hybrid.CommercialShareActionCtrl;

/**
 * The page's "info_share_action": the whole action JSON, read by the share dialog.
 */
public class CommercialShareBean extends ActionBean {
    /**
     * Raw text the share dialog parses later.
     */
    String data;

    public CommercialShareBean() {
        super(CommercialShareActionCtrl.ACTION);
    }

    @Override
    protected ActionBean.WebActionErr check() {
        // Null reports no validation error, so any data, including none, is accepted.
        return null;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String help() {
        return "";
    }
}
