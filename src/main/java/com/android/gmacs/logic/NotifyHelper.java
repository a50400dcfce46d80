/*
 * Merges bursts of message notifications. Each call posts the message to a background handler
 * thread under an id built from the client index and a caller key. A newer post with the same id
 * within 50 ms replaces the pending one, so only the last message reaches the subclass's
 * showMsgNotification.
 */
package com.android.gmacs.logic;

import android.app.Notification;
import android.os.Handler;
import android.os.HandlerThread;

import com.common.gmacs.parse.message.Message;

public abstract class NotifyHelper {

    public int clientIndex;
    HandlerThread handlerThread;
    Handler handler;
    public NotifyHelper(int ci) {
        clientIndex = ci;
    }

    public void showNotify(final Message message, String key) {
        if (message == null) {
            return;
        }
        if (message.getMsgContent() == null) {
            return;
        }
        // The worker thread and its handler are created on the first accepted message and reused
        // afterwards.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("NotificationDispatcher");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    Message message = (Message) msg.obj;
                    showMsgNotification(message);
                }
            };
        }

        // 同一会话的通知在短时间内合并，只显示最后一条
        android.os.Message handlerMsg = handler.obtainMessage();
        handlerMsg.what = generateNotifyId(clientIndex, key);
        handlerMsg.obj = message;
        // Removing queued posts with the same id before posting is what merges a burst: three
        // calls for one key 20 ms apart leave only the third, shown 50 ms after it.
        handler.removeMessages(handlerMsg.what);
        handler.sendMessageDelayed(handlerMsg, 50);
    }

    protected abstract Notification configNotification(Notification notification);

    protected abstract void showMsgNotification(Message message);

    public static int generateNotifyId(int clientIndex, String key) {
        // Key and index are joined as text before hashing, so key "a" with index 12 and key "a1"
        // with index 2 give the same id.
        return (key + clientIndex).hashCode();
    }
}
