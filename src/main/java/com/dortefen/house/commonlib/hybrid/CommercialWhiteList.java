/*
 * Decides which URLs the hybrid web container may handle. allowHost passes a URL only when its
 * host is one of four fixed domains or a subdomain of one. allowScheme passes only http, https or
 * one custom scheme, and allowDownload refuses every URL.
 */
package com.dortefen.house.commonlib.hybrid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.hybrid.external.RegisterWhiteList;

public class CommercialWhiteList implements RegisterWhiteList {
    @Override
    public boolean allowHost(Context context, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // URLs without a host, such as relative paths or unparseable strings, are rejected.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (matchesDomain(host, "58.com") || matchesDomain(host, "58.com.cn") || matchesDomain(host, "58cdn.com")
                || matchesDomain(host, "58cdn.com.cn")) {
            return true;
        }
        return false;
    }

    // The host must be the domain itself or one of its subdomains
    private static boolean matchesDomain(String host, String domain) {
        // The leading dot blocks look-alike hosts: for domain x.com, a.x.com matches but ax.com
        // does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Override
    public boolean allowScheme(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // The comparison uses equals, so the scheme must match exactly, including case.
        if (scheme.equals("http") || scheme.equals("https")
                || scheme.equals("nativechannel")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean allowDownload(Context context, String url) {
        return false;
    }
}
