/*
 * Carries the jump target parsed from a web page. The constructor tags the bean with
 * CommercialJumpAction.ACTION, and check returns null for every input, so jumpAction is not
 * validated here.
 */
package com.dortefen.house.commercial.hybrid.bean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.house.commercial.hybrid.CommercialJumpAction;

public class CommercialJumpBean extends ActionBean {
    String jumpAction;


    public CommercialJumpBean() {
        super(CommercialJumpAction.ACTION);
    }


    @Override
    protected ActionBean.WebActionErr check() {
        return null;
    }


    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    @Override
    public String help() {
        return "";
    }

}
