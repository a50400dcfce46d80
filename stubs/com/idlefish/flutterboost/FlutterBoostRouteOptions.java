// Plain stand-in for FlutterBoost's route options (com.idlefish.flutterboost, not served).
package com.idlefish.flutterboost;

import java.util.Map;

public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final int requestCode;
    private final String uniqueId;
    private final boolean opaque;

    /**
     * Only this package can construct these here; the library builds them through a public
     * Builder.
     */
    FlutterBoostRouteOptions(String pageName, Map<String, Object> arguments, int requestCode, String uniqueId,
                             boolean opaque) {
        this.pageName = pageName;
        this.arguments = arguments;
        this.requestCode = requestCode;
        this.uniqueId = uniqueId;
        this.opaque = opaque;
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public int requestCode() {
        return requestCode;
    }

    public String uniqueId() {
        return uniqueId;
    }

    public boolean opaque() {
        return opaque;
    }
}
