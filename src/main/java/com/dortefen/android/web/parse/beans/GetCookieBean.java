package com.dortefen.android.web.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Asks for one local info value (key), or all of them when key is empty.
 */
public class GetCookieBean extends ActionBean {
    private String key;
    private String callback;

    public GetCookieBean() {
        super("get_cookie");
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"get_cookie\",\"key\":\"\",\"callback\":\"\"}";
    }
}
