/*
 * Holds the parsed "set_left_btn" settings for the title bar's back and close buttons. The parser
 * fills them and LeftButtonCtrl reads and resets them.
 */
package com.dortefen.android.hybrid.leftbutton;

import com.dortefen.android.web.parse.ActionBean;

public class LeftButtonBean extends ActionBean {

    /**
     * Back button settings: whether it is shown, whether the device back key is honoured, and an
     * optional script callback name.
     */
    public static class BackButtonConfig {
        public boolean visible = true;
        public boolean deviceBackEnabled = true;
        public String callbackName = null;
    }

    /**
     * Close button settings: hidden by default, with a default label and an optional script
     * callback name.
     */
    public static class CloseButtonConfig {
        public boolean visible = false;
        public String text = "关闭";
        public String callbackName = null;
    }

    public LeftButtonBean() {
        super("set_left_btn");
    }

    public BackButtonConfig backButton = new BackButtonConfig();

    public CloseButtonConfig closeButton = new CloseButtonConfig();

    /**
     * Restores exactly the field initializer values, so a reused bean behaves like a freshly built
     * one.
     */
    public void resetDefaults() {
        backButton.visible = true;
        backButton.deviceBackEnabled = true;
        backButton.callbackName = null;

        closeButton.visible = false;
        closeButton.text = "关闭";
        closeButton.callbackName = null;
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
