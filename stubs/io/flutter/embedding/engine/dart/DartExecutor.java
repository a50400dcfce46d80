// Plain stand-in for the Flutter engine's Dart executor (io.flutter, not served): the engine's messenger, with a Dart-side face that calls and answers channels as Dart would.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();

    /** The Dart side of this messenger: a MethodChannel over it calls the platform's handlers. */
    private final BinaryMessenger dartMessenger = new BinaryMessenger() {
        @Override
        public void send(String channel, Object message, BinaryReply callback) {
            deliver(platformHandlers.get(channel), message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            put(dartHandlers, channel, handler);
        }
    };

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        put(platformHandlers, channel, handler);
    }

    public BinaryMessenger getDartMessenger() {
        return dartMessenger;
    }

    /** Calls method on the platform's handler of channel, as Dart's MethodChannel.invokeMethod does. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        new MethodChannel(dartMessenger, channel).invokeMethod(method, arguments, result);
    }

    /** Answers the platform's invokeMethod calls on channel, as a Dart handler does. */
    public void setDartMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        new MethodChannel(dartMessenger, channel).setMethodCallHandler(handler);
    }

    /** Listens to an event channel, as Dart's EventChannel.receiveBroadcastStream does. */
    public void listen(String channel, Object arguments, final EventChannel.EventSink events) {
        dartMessenger.setMessageHandler(channel, (message, reply) -> MethodChannel.deliver(message, new MethodChannel.Result() {
            @Override
            public void success(Object event) {
                events.success(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                events.endOfStream();
            }
        }));
        dartMessenger.send(channel, new MethodCall("listen", arguments), null);
    }

    private static void put(Map<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }

    private static void deliver(BinaryMessageHandler handler, Object message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : r -> { };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
