/*
 * Action bean for "update_userinfo" holding the JavaScript callback name; help and check both
 * return null.
 */
package com.dortefen.android.hybrid.userinfo2;

import com.dortefen.android.web.parse.ActionBean;

public class UserInfoBean extends ActionBean {

    public String callback;

    public UserInfoBean() {
        super("update_userinfo");
    }

    @Override
    public String help() {
        return null;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }
}
