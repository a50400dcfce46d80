/*
 * The callback supplies the city directory and is only asked when the url holds the placeholder.
 */
package com.dortefen.android.web.webview.internal;

import android.content.Context;
import android.text.TextUtils;

/**
 * Fills the city placeholder of a page url with the current city.
 */
public class UrlFormatter {
    private static final String CITY_PLACEHOLDER = "@local@";

    private final UrlFormatterCallBack callBack;
    private BROWSE_MODE browseMode;
    private SLIDE_MODE slideMode;

    public UrlFormatter(Context context, UrlFormatterCallBack callBack) {
        this.callBack = callBack;
    }

    public WubaUri formatUrl(WubaUri uri) {
        String url = uri.toString();
        if (url.contains(CITY_PLACEHOLDER)) {
            String city = callBack.getCityDir();
            return new WubaUri(url.replace(CITY_PLACEHOLDER, TextUtils.isEmpty(city) ? "bj" : city));
        }
        // Urls without the placeholder come back as the same object.
        return uri;
    }

    public void setBrowseMode(BROWSE_MODE browseMode) {
        this.browseMode = browseMode;
    }

    public void setSlideMode(SLIDE_MODE slideMode) {
        this.slideMode = slideMode;
    }

    public enum BROWSE_MODE {
    }

    public enum SLIDE_MODE {
    }

    public interface UrlFormatterCallBack {
        String getCityDir();
    }
}
