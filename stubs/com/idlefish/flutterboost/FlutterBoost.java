// Plain stand-in for FlutterBoost (com.idlefish.flutterboost, not served): setup makes the stand-in engine, starts the app's callback on it, and hands Dart's route pushes (channel "flutter_boost") to the delegate.
package com.idlefish.flutterboost;

import android.app.Application;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private FlutterBoostDelegate delegate;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /**
     * Unlike the library, this stub ignores options, runs no Dart entrypoint and doesn't put the
     * engine in FlutterEngineCache; the library takes entrypoint and initial route from options
     * and caches the engine under ENGINE_ID.
     */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback,
                      FlutterBoostSetupOptions options) {
        this.delegate = delegate;
        engine = new FlutterEngine(application);
        new MethodChannel(engine.getDartExecutor(), "flutter_boost").setMethodCallHandler((call, result) -> {
            Map<String, Object> arguments = call.argument("arguments");
            Integer requestCode = call.argument("requestCode");
            Boolean opaque = call.argument("opaque");
            FlutterBoostRouteOptions route = new FlutterBoostRouteOptions(call.argument("pageName"), arguments,
                    requestCode == null ? 0 : requestCode, call.argument("uniqueId"), opaque == null || opaque);
            if ("pushNativeRoute".equals(call.method)) {
                this.delegate.pushNativeRoute(route);
            } else if ("pushFlutterRoute".equals(call.method)) {
                this.delegate.pushFlutterRoute(route);
            } else {
                result.notImplemented();
                return;
            }
            result.success(null);
        });
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }
}
