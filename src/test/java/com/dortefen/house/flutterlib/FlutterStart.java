package com.dortefen.house.flutterlib;

import com.idlefish.flutterboost.FlutterBoost;

import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * Starts the Flutter side as HouseApplication does (MagpieInitializer, once per Robolectric sandbox),
 * and calls channels from the Dart side of the engine stand-in.
 */
public final class FlutterStart {
    public static DartExecutor dart() {
        MagpieInitializer.initMagpie(RuntimeEnvironment.getApplication());
        return FlutterBoost.instance().getEngine().getDartExecutor();
    }

    /** What the Dart caller's Future completes with. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String error;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            error = errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }

    public static Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dart().invokeMethod(channel, method, arguments, reply);
        return reply;
    }
}
