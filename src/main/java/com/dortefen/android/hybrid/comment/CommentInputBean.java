/*
 * Carries a comment-input action's parameters from CommentInputParser to CommentInputCtrl and
 * CommentInputDialog: placeholder hint, initial text, length limit, limit message and JavaScript
 * callback name. Every value is a String and stays null when its JSON key is absent; check and
 * help both return null.
 */
package com.dortefen.android.hybrid.comment;

import com.dortefen.android.web.parse.ActionBean;

public class CommentInputBean extends ActionBean {

    private String placeholder;
    private String value;
    private String maxMessage;
    private String callback;
    /**
     * Kept as text; CommentInputDialog.setBean parses it and treats null, empty, non-numeric or
     * non-positive values as no limit, e.g. "abc" or "0" leave input unbounded.
     */
    private String maxLength;

    public CommentInputBean() {
        super("comment_input_box");
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setMaxMessage(String maxMessage) {
        this.maxMessage = maxMessage;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getCallback() {
        return callback;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getValue() {
        return value;
    }

    public String getMaxMessage() {
        return maxMessage;
    }

    public String getMaxLength() {
        return maxLength;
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
