// Plain stand-in for the Flutter engine's method channel (io.flutter, not served): delivers calls both ways through the messenger.
package io.flutter.plugin.common;

/**
 * Passes MethodCall objects and reply envelopes straight through the messenger with no codec,
 * unlike Flutter's channel, which encodes them to bytes. A success is wrapped in a one-element
 * array, so a null result stays apart from the null that notImplemented sends.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            try {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Object[]{result});
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new FlutterException(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                reply.reply(new FlutterException("error", e.getMessage(), null));
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Calls the Dart side's handler of this channel; the callback gets its reply. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments),
                callback == null ? null : reply -> deliver(reply, callback));
    }

    /** Hands a reply envelope to a Result: null is not implemented, an error envelope an error. */
    public static void deliver(Object reply, Result callback) {
        if (reply == null) {
            callback.notImplemented();
        } else if (reply instanceof FlutterException) {
            FlutterException e = (FlutterException) reply;
            callback.error(e.code, e.getMessage(), e.details);
        } else {
            callback.success(((Object[]) reply)[0]);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
