/*
 * Bean for action_help, naming the action whose help is wanted and the page callback. check
 * reports no error for any values, empty ones included.
 */
package com.dortefen.android.web.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * Asks for the help text of another action.
 */
public class ActionHelpBean extends ActionBean {
    private String actionname;
    private String callback;

    public ActionHelpBean() {
        super("action_help");
    }

    public String getActionname() {
        return actionname;
    }

    public void setActionname(String actionname) {
        this.actionname = actionname;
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
        // A template with every field empty, showing the page which keys to send.
        return "{\"action\":\"action_help\",\"actionname\":\"\",\"callback\":\"\"}";
    }
}
