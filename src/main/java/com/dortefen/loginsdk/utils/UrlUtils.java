package com.dortefen.loginsdk.utils;

public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * An absolute url is kept; a path is put under the domain.
     */
    public static String buildUrl(String domain, String url) {
        if (url == null) return domain;
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        return domain + (url.startsWith("/") ? url : "/" + url);
    }
}
