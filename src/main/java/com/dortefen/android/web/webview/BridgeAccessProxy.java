package com.dortefen.android.web.webview;

/**
 * Shared switch between the web view and its chrome client: whether the current page may use the
 * JS bridge. Closed until a page start opens it for a trusted host.
 */
public class BridgeAccessProxy {

    public interface IBridgeAccess {
        boolean isJsEnable();

        void setJsEnable(boolean enable);
    }

    public static IBridgeAccess newProxy() {
        return new IBridgeAccess() {
            private volatile boolean jsEnable;

            @Override
            public boolean isJsEnable() {
                return jsEnable;
            }

            @Override
            public void setJsEnable(boolean enable) {
                jsEnable = enable;
            }
        };
    }
}
