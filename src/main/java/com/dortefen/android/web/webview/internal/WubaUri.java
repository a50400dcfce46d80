/*
 * Parses once with android.net.Uri, then keeps the parts as fields. Only path and query change
 * afterwards, and toString rebuilds the url from the parts.
 */
package com.dortefen.android.web.webview.internal;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A page or resource url whose path and query can be changed in place. Parts are kept encoded;
 * query values are decoded when read and encoded when added.
 */
public class WubaUri {
    /**
     * toString returns this text unchanged for urls that are not hierarchical with an authority,
     * so edits to such a url do not show in its text.
     */
    private final String raw;
    private final boolean hierarchical;
    private String scheme;
    private String authority;
    private String path;
    private String query;
    private String fragment;

    public WubaUri(String url) {
        raw = url == null ? "" : url;
        Uri uri = Uri.parse(raw);
        hierarchical = uri.isHierarchical() && uri.getEncodedAuthority() != null;
        scheme = uri.getScheme();
        authority = uri.getEncodedAuthority();
        path = uri.getEncodedPath();
        query = uri.getEncodedQuery();
        fragment = uri.getEncodedFragment();
    }

    public String getScheme() {
        return scheme;
    }

    public String getAuthority() {
        return authority;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public String getFragment() {
        return fragment;
    }

    public String getQueryParameter(String name) {
        if (query == null) {
            return null;
        }
        // Keys and values are decoded, and the first match wins. For the query "a=1&b=x%20y&c", b
        // gives "x y", c gives "" and d gives null.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            if (key.equals(name)) {
                return eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    public boolean containQueryParamer(String name) {
        // Also true for a key with no value, since that yields an empty string.
        return getQueryParameter(name) != null;
    }

    public void appendQueryParameter(String name, String value) {
        String pair = Uri.encode(name) + "=" + Uri.encode(value == null ? "" : value);
        // Existing pairs with the same name stay, so names can repeat. For example, "a=1" plus
        // ("q", "x y") becomes "a=1&q=x%20y".
        query = TextUtils.isEmpty(query) ? pair : query + "&" + pair;
    }

    /**
     * Removes every pair with this name and returns the first value, or null if there was none.
     */
    public String removeQueryParameter(String name) {
        String value = getQueryParameter(name);
        if (value == null) {
            return null;
        }
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!Uri.decode(eq < 0 ? pair : pair.substring(0, eq)).equals(name)) {
                kept.append(kept.length() > 0 ? "&" : "").append(pair);
            }
        }
        // An emptied query becomes null, so no bare "?" is written. For example, removing a from
        // "a=1&b=2&a=3" returns "1" and leaves "b=2".
        query = kept.length() > 0 ? kept.toString() : null;
        return value;
    }

    public boolean isImageUrl() {
        // Only the path is tested, case-insensitively, so "/x.PNG" matches whatever the query
        // says.
        String p = path == null ? "" : path.toLowerCase(Locale.US);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif") || p.endsWith(".webp");
    }

    public String toStringNoQueryAndFragment() {
        // Built from the parts even for urls whose toString returns the raw text.
        return composeUrl(scheme, authority, path, null, null);
    }

    @Override
    public String toString() {
        return hierarchical ? composeUrl(scheme, authority, path, query, fragment) : raw;
    }

    public static String composeUrl(String scheme, String authority, String path, String query, String fragment) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(scheme)) {
            sb.append(scheme).append("://");
        }
        if (authority != null) {
            sb.append(authority);
        }
        if (path != null) {
            sb.append(path);
        }
        if (!TextUtils.isEmpty(query)) {
            sb.append('?').append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            sb.append('#').append(fragment);
        }
        return sb.toString();
    }

    /**
     * Browsers read a backslash in a url as a slash; doing the same here keeps host checks on the
     * host the page really goes to ("https://a.com\@b.com" goes to a.com).
     */
    public static String removeBackSlantInUri(String url) {
        // A null url passes through as null.
        return url == null ? null : url.replace('\\', '/');
    }
}
