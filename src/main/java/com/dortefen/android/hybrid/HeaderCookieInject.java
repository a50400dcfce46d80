package com.dortefen.android.hybrid;

import android.content.Context;

import java.util.Map;

/**
 * A host's own cookies and headers for the pages of one domain suffix (Hybrid.injectHeaderAndCookie).
 */
public interface HeaderCookieInject {

    void injectCookie(Context context, Map<String, String> cookies);

    void injectHeader(Context context, Map<String, String> headers);
}
