package com.dortefen.android.hybrid.util;

import android.webkit.WebBackForwardList;

import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * Guards the back stack against pages outside the whitelist: a redirect such a page makes on its
 * own back to a url already in the history (which would trap the back button) is stopped, and the
 * host is asked to confirm. Other navigations load.
 */
public class UrlRouter {

    public static boolean interceptBackUrl(WubaWebView view, String url, boolean redirect) {
        if (!redirect || !inHistory(view, url)) {
            return false;
        }
        HybridManager.getInstance().handleBackUrlConfirm(view.getContext());
        return true;
    }

    private static boolean inHistory(WubaWebView view, String url) {
        WebBackForwardList list = view.getSweetWebView().copyBackForwardList();
        for (int i = 0; list != null && i < list.getSize(); i++) {
            if (url.equals(list.getItemAtIndex(i).getUrl())) {
                return true;
            }
        }
        return false;
    }
}
