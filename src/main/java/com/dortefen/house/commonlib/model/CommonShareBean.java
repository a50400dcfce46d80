/*
 * Holds a web page's share request. One field gives where to share, and a nested DataBean gives
 * what to share. A JSON parser can fill it through its setters.
 */
package com.dortefen.house.commonlib.model;

/**
 * A web page's share request: the targets (comma separated: WEIXIN, FRIENDS, COPY) and the page.
 */
public class CommonShareBean {
    /**
     * Targets as one string, e.g. "WEIXIN,FRIENDS"; splitting it on commas is left to the reader.
     */
    private String extshareto;
    /**
     * Null when the request carries no page.
     */
    private DataBean data;

    public String getExtshareto() {
        return extshareto;
    }

    public void setExtshareto(String extshareto) {
        this.extshareto = extshareto;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Address of the shared page.
         */
        private String url;
        private String title;
        private String description;
        /**
         * Image address for the share card.
         */
        private String thumburl;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getThumburl() {
            return thumburl;
        }

        public void setThumburl(String thumburl) {
            this.thumburl = thumburl;
        }
    }
}
