// Plain stand-in for FlutterBoost's utilities (com.idlefish.flutterboost, not served).
package com.idlefish.flutterboost;

import java.util.UUID;

public class FlutterBoostUtils {

    /** A container id unique to this page: a random UUID, then the url. */
    public static String createUniqueId(String url) {
        return UUID.randomUUID() + "_" + url;
    }
}
