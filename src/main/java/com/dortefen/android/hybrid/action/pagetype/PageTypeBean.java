/*
 * Holds the parsed hybrid_page_type action, whose only payload is the name of a JavaScript
 * function to call back. check returns null, so the bean always passes validation.
 */
package com.dortefen.android.hybrid.action.pagetype;

import com.dortefen.android.web.parse.ActionBean;

public class PageTypeBean extends ActionBean {

    private String callback;


    public PageTypeBean(String actionName) {
        super(actionName);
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
        return null;
    }
}
