// Working replacement for the network SDK's stream helpers (com.dortefen.commoncode.network, not served): gzip, bounded read, Set-Cookie parsing.
package com.dortefen.commoncode.network.rx.utils;

import com.dortefen.commoncode.network.monitor.ResponseSizeChecker;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class RxIoUtils {

    /** Unzips a body whose Content-Encoding is still gzip. */
    public static InputStream getInputStream(InputStream in, Map<String, String> headers) throws IOException {
        String encoding = headers == null ? null : headers.get("Content-Encoding");
        return encoding != null && encoding.toLowerCase().contains("gzip") ? new GZIPInputStream(in) : in;
    }

    /** Reads the whole body; stops once the checker says it is past its limit. */
    public static byte[] getBytes(InputStream in, ResponseSizeChecker checker) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            if (checker != null && checker.add(n)) {
                break;
            }
        }
        return out.toByteArray();
    }

    /** One cookie per Set-Cookie line: name=value plus its Domain and Path attributes. */
    public static List<Cookie> getCookie(Map<String, String> headers) {
        List<Cookie> cookies = new ArrayList<>();
        String all = headers == null ? null : headers.get("Set-Cookie");
        if (all == null) {
            return cookies;
        }
        for (String line : all.split("\n")) {
            String[] parts = line.split(";");
            int eq = parts[0].indexOf('=');
            if (eq <= 0) {
                continue;
            }
            BasicClientCookie cookie = new BasicClientCookie(parts[0].substring(0, eq).trim(), parts[0].substring(eq + 1).trim());
            for (int i = 1; i < parts.length; i++) {
                String[] attr = parts[i].trim().split("=", 2);
                if (attr.length == 2 && attr[0].equalsIgnoreCase("domain")) {
                    cookie.setDomain(attr[1]);
                } else if (attr.length == 2 && attr[0].equalsIgnoreCase("path")) {
                    cookie.setPath(attr[1]);
                }
            }
            cookies.add(cookie);
        }
        return cookies;
    }
}
