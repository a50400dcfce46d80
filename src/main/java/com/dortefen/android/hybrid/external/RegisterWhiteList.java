package com.dortefen.android.hybrid.external;

import android.content.Context;

/**
 * The host's rules for what pages may do: which schemes load, which hosts get the JS bridge, which
 * urls may be downloaded.
 */
public interface RegisterWhiteList {
    boolean allowScheme(Context context, String url);

    boolean allowHost(Context context, String url);

    boolean allowDownload(Context context, String url);
}
