// Plain stand-in for FlutterBoost's route delegate (com.idlefish.flutterboost, not served).
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {

    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
