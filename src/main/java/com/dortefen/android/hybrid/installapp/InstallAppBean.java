/*
 * Carries the install_app arguments parsed by InstallAppParser: the download URL, a dialog title,
 * and a type that InstallAppCtrl compares with "native" to choose its flow.
 */
package com.dortefen.android.hybrid.installapp;

import com.dortefen.android.web.parse.ActionBean;

public class InstallAppBean extends ActionBean {

    private String url;
    private String title;
    private String type;

    public InstallAppBean() {
        super("install_app");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null for every bean without checking any field; InstallAppCtrl runs its own
     * whitelist check on the URL.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

}
