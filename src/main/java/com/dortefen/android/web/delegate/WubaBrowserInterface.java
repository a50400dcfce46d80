package com.dortefen.android.web.delegate;

/**
 * How a page's url is loaded.
 */
public interface WubaBrowserInterface {

    enum LoadType {
        AUTO, POST, LATER;

        public static LoadType getDefault() {
            return AUTO;
        }
    }
}
