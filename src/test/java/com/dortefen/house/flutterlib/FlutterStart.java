package com.dortefen.house.flutterlib;

import com.dortefen.house.flutter_house_base.HouseFlutter;
import com.dortefen.house.flutter_house_base.impl.SimpleConfig;
import com.dortefen.house.flutter_house_base.vo.FlutterAction;
import com.dortefen.house.flutterlib.channelModule.BottomPopupModule;
import com.dortefen.house.flutterlib.channelModule.FlutterDataProvider;
import com.dortefen.magpie.MagpieFlutterActionRegister;
import com.idlefish.flutterboost.FlutterBoost;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

/**
 * Starts the Flutter side once per test JVM as MagpieInitializer does (it waits for FlutterConfig),
 * and calls channels from the Dart side of the engine stand-in.
 */
public final class FlutterStart {
    private static boolean started;

    public static DartExecutor dart() {
        if (!started) {
            started = true;
            SimpleConfig config = new SimpleConfig() {
                @Override
                public List<FlutterAction> registerActionList() {
                    return Arrays.asList(new FlutterAction(BottomPopupModule.class), new FlutterAction(FlutterDataProvider.class));
                }

                @Override
                public void onEngineStart(FlutterEngine engine) {
                    GeneratedPluginRegistrant.registerWith(engine);
                }

                @Override
                public void openRoute(String url, String containerName, Map<String, ?> urlParams, Integer requestCode,
                                      String uniqueId, Boolean opaque) {
                }
            };
            HouseFlutter.Companion.instance().init(RuntimeEnvironment.getApplication(), config);
            for (FlutterAction action : config.registerActionList()) {
                MagpieFlutterActionRegister.INSTANCE.addAction(action);
            }
        }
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
