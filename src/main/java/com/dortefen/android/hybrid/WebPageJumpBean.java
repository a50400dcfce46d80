/*
 * Mutable holder for the options of one web page launch: target URL and title, category fields,
 * loading and back-navigation options, step saving, pull-to-refresh, logging parameters, and a
 * nested PageSettings for the title panel and status bar. It has only a no-argument constructor
 * and plain accessors, so every field stays null or false until set.
 * CommonWebDelegate.getPageJumpBean exposes it to action controllers.
 */
package com.dortefen.android.hybrid;

import com.dortefen.android.web.parse.beans.BaseType;

import java.util.HashMap;

/**
 *
 * WebViewActivity跳转bean
 */
public class WebPageJumpBean implements BaseType {

    private boolean finish;
    private String url;
    private String title;
    private String cateName;
    private String cateId;
    /**
     * Kept as text; this class does not turn it into a number or check its value.
     */
    private String loadingType;
    private boolean backToRoot;
    private String domainTips;
    private String backProtocol;
    private boolean saveStep;
    /**
     * Null until setConfig is called, so readers of getConfig must handle a missing PageSettings.
     */
    private PageSettings config;
    private boolean supportPullRefresh;

    /**
     * The getter returns the stored map itself, so changes made through it change this bean.
     */
    private HashMap<String, String> logParamMap;
    public WebPageJumpBean() {
    }

    /**
     * May be null when no log parameters were set.
     */
    public HashMap<String, String> getLogParamMap() {
        return logParamMap;
    }

    public void setLogParamMap(HashMap<String, String> logParamMap) {
        this.logParamMap = logParamMap;
    }

    public boolean isSupportPullRefresh() {
        return supportPullRefresh;
    }

    public void setSupportPullRefresh(boolean supportPullRefresh) {
        this.supportPullRefresh = supportPullRefresh;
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

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(String loadingType) {
        this.loadingType = loadingType;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isBackToRoot() {
        return backToRoot;
    }

    public void setBackToRoot(boolean backToRoot) {
        this.backToRoot = backToRoot;
    }

    public String getDomainTips() {
        return domainTips;
    }

    public void setDomainTips(String domainTips) {
        this.domainTips = domainTips;
    }

    public void setBackProtocol(String backProtocol) {
        this.backProtocol = backProtocol;
    }

    public String getBackProtocol() {
        return backProtocol;
    }

    public boolean isSaveStep() {
        return saveStep;
    }

    public void setSaveStep(boolean saveStep) {
        this.saveStep = saveStep;
    }

    public PageSettings getConfig() {
        return config;
    }

    public void setConfig(PageSettings config) {
        this.config = config;
    }


    /**
     * Nested status bar and title panel options; like the outer bean, all flags start false and
     * all strings null.
     */
    public static class PageSettings implements BaseType {

        private boolean hideTitlePanel;
        private boolean containStatusBar;
        /**
         * Mode and colour are stored as given, with no parsing or validation in this class.
         */
        private String statusBarMode;
        private String statusBarColor;

        /**
         * Set separately from the other fields; nothing in this class links it to statusBarMode or
         * containStatusBar.
         */
        private boolean statusBarHidden;

        public boolean isHideTitlePanel() {
            return hideTitlePanel;
        }

        public void setHideTitlePanel(boolean hideTitlePanel) {
            this.hideTitlePanel = hideTitlePanel;
        }

        public boolean isContainStatusBar() {
            return containStatusBar;
        }

        public void setContainStatusBar(boolean containStatusBar) {
            this.containStatusBar = containStatusBar;
        }

        public String getStatusBarMode() {
            return statusBarMode;
        }

        public void setStatusBarMode(String statusBarMode) {
            this.statusBarMode = statusBarMode;
        }

        public String getStatusBarColor() {
            return statusBarColor;
        }

        public void setStatusBarColor(String statusBarColor) {
            this.statusBarColor = statusBarColor;
        }

        public void setStatusBarHidden(boolean statusBarHidden) {
            this.statusBarHidden = statusBarHidden;
        }

        public boolean isStatusBarHidden() {
            return statusBarHidden;
        }
    }

}
