package com.dortefen.house.commonlib.model;

/**
 * A release the server offers: its version, what is new, and where the apk is.
 */
public class AppUpdateBean {
    private String version;
    private String content;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
