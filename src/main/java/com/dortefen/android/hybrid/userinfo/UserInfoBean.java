/*
 * Holds the key and JavaScript callback name for a get-user-info request. Both fields stay null
 * unless the parser finds those keys. help() returns an empty string, and check() applies no
 * validation.
 */
package com.dortefen.android.hybrid.userinfo;

import com.dortefen.android.web.parse.ActionBean;

public class UserInfoBean extends ActionBean {

    private String callback;
    private String key;

    @Override
    public String help() {
        return "";
    }

    /**
     * The action type is supplied by the caller; UserInfoParser passes "get_user_info".
     */
    public UserInfoBean(String actionType) {
        super(actionType);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
