/*
 * Holds one dialog request from the page under the action name "dialog": whether it has one or two
 * buttons, the title, the message, the button labels and the JavaScript function that hears which
 * button was tapped. Its check and help both return null.
 */
package com.dortefen.android.hybrid.action.dialog;

import com.dortefen.android.web.parse.ActionBean;

public class DialogBean extends ActionBean {
    /**
     * SINGLE shows only the first button; DOUBLE adds the second as a negative button.
     */
    public enum DialogType {
        SINGLE, DOUBLE
    }

    private DialogType type;
    private String title;
    private String content;
    /**
     * Label of the first (positive) button, which reports 0; secondTxt labels the second button,
     * which reports 1.
     */
    private String firstTxt;
    private String secondTxt;
    private String callback;

    public DialogBean() {
        super("dialog");
    }

    public DialogType getType() {
        return type;
    }

    public void setType(DialogType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstTxt() {
        return firstTxt;
    }

    public void setFirstTxt(String firstTxt) {
        this.firstTxt = firstTxt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSecondTxt() {
        return secondTxt;
    }

    public void setSecondTxt(String secondTxt) {
        this.secondTxt = secondTxt;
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
