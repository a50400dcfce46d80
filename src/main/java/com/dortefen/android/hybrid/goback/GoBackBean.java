/*
 * Action bean for "goback" whose only state is backToRoot. GoBackParser sets it, and GoBackCtrl
 * reads it to choose between finishing the activity and an ordinary back press.
 */
package com.dortefen.android.hybrid.goback;

import com.dortefen.android.web.parse.ActionBean;

public class GoBackBean extends ActionBean {
    /**
     * Defaults to false, which means an ordinary back press.
     */
    private boolean backToRoot;

    public GoBackBean() {
        super("goback");
    }

    public boolean getBackToRoot() {
        return backToRoot;
    }

    public void setBackToRoot(boolean backToRoot) {
        this.backToRoot = backToRoot;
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
