/*
 * Action bean for "get_clipboard" holding the JavaScript callback name; help and check both return
 * null.
 */
package com.dortefen.android.hybrid.clipboard;

import com.dortefen.android.web.parse.ActionBean;

public class GetClipboardBean extends ActionBean {

    public String callback;

    public GetClipboardBean() {
        super("get_clipboard");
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
