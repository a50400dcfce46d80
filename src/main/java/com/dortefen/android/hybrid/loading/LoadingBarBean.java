/*
 * Describes one "loadingbar" web action: which loading view type to use and whether to show or
 * hide it. The parser fills it and LoadingBarCtrl consumes it.
 */
package com.dortefen.android.hybrid.loading;

import com.dortefen.android.web.parse.ActionBean;

public class LoadingBarBean extends ActionBean {
    private String text;
    /**
     * Stays NONE unless the parser saw a known command, and the controller ignores NONE.
     */
    private LoadingBarState state = LoadingBarState.NONE;

    public LoadingBarBean() {
        super("loadingbar");
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LoadingBarState getState() {
        return state;
    }

    public void setState(LoadingBarState state) {
        this.state = state;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    /**
     * NONE marks a missing or unrecognised command.
     */
    public static enum LoadingBarState {
        NONE, SHOW, HIDE
    }

}
