// Working replacement for the network SDK's header helper (com.dortefen.commoncode.network, not served): charset from Content-Type.
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

public class HttpHeaderParser {

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }
}
