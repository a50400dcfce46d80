package com.dortefen.house.commercial.model;

import java.util.List;

/**
 * The work bench's layout from the server: its bottom tabs, in order.
 */
public class MainMetaBean {
    private List<TabListBean> tabList;

    public List<TabListBean> getTabList() {
        return tabList;
    }

    public void setTabList(List<TabListBean> tabList) {
        this.tabList = tabList;
    }

    /**
     * One tab: pageName names the page ("index", "message", "publish", ...), params are handed to
     * it, type 1 is the publish button.
     */
    public static class TabListBean {
        private String pageName;
        private String title;
        private String iconUrl;
        private String params;
        private int type;

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
