/*
 * Relays the push channels' events to the listeners that Push holds. Each event is turned into the
 * app's types, then each listener is called on the main thread from a copy of the listener list. A
 * received message is copied out of the channel's model and, after the listeners, may be shown as
 * a notification. A token from the channel in use first updates Push's device id, which can
 * trigger the user bind, before the listeners hear it.
 */
package com.dortefen.wbpush.core;

import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.util.Logger;
import com.dortefen.wbpush.util.ThreadHelper;

/**
 * Hands what the push channels receive to the app's Push listeners, on the main thread.
 */
public class PushDispatcher {

    private static final String TAG = "PushDispatcher";

    private static final PushDispatcher INSTANCE = new PushDispatcher();

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void onMessageReceived(PushMessageModel model) {
        // The message is built here on the caller's thread and only read on the main thread, so
        // the posted lambda sees a finished object.
        final Push.PushMessage message = new Push.PushMessage();
        message.messageType = model.messageType;
        message.pushType = model.pushType;
        message.title = model.title;
        message.description = model.description;
        // Without the custom part, messageID and messageContent stay null, and showNotification
        // then uses notification id 0.
        if (model.serveMessage != null) {
            message.messageID = model.serveMessage.messageId;
            message.messageContent = model.serveMessage.content;
        }
        Logger.d(TAG, "onMessageReceived " + message);
        ThreadHelper.getInstance().runOnMainThread(() -> {
            for (Push.WPushListener listener : Push.getInstance().getPushListeners()) {
                listener.onMessageArrived(message);
            }
            // Runs in the same main-thread task as the listeners, after them; it does nothing
            // unless jump is enabled in the config.
            Push.getInstance().showNotification(message);
        });
    }

    /** A tap on a message's notification (PushClickReceiver). */
    public void onNotificationClicked(final Push.PushMessage message) {
        Logger.d(TAG, "onNotificationClicked " + message);
        ThreadHelper.getInstance().runOnMainThread(() -> {
            for (Push.WPushListener listener : Push.getInstance().getPushListeners()) {
                listener.onNotificationClicked(message);
            }
        });
    }

    public void onError(final int errorCode, final String errorString) {
        ThreadHelper.getInstance().runOnMainThread(() -> {
            for (Push.WPushListener listener : Push.getInstance().getPushListeners()) {
                listener.onError(errorCode, errorString);
            }
        });
    }

    /**
     * A token of the channel in use becomes the device id; an empty one means the channel did not
     * register and is only logged.
     */
    public void onTokenReceived(String pushType, final String token, boolean inUse) {
        Logger.d(TAG, "onTokenReceived " + pushType + " " + token + " inUse=" + inUse);
        if (!inUse || TextUtils.isEmpty(token)) {
            return;
        }
        // Runs on the caller's thread and is synchronized in Push, so any bind happens before the
        // listeners hear the id. A repeated token with the same user does not bind again.
        Push.getInstance().onDeviceId(token);
        ThreadHelper.getInstance().runOnMainThread(() -> {
            for (Push.WPushListener listener : Push.getInstance().getPushListeners()) {
                listener.onDeviceIDAvailable(token);
            }
        });
    }
}
