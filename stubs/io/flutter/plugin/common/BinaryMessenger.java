// Plain stand-in for the Flutter engine's messenger type (io.flutter, not served): messages pass as objects, no byte codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a message to the other side's handler of the channel; a missing handler replies null. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or, with null, clears) this side's handler of the channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
