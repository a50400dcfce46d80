package com.dortefen.wbpush;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dortefen.wbpush.mobpush.MobPushRegistrar;
import com.dortefen.wbpush.receiver.PushClickActivity;
import com.dortefen.wbpush.receiver.PushErrorHelper;
import com.dortefen.wbpush.util.ListUtils;
import com.dortefen.wbpush.util.Logger;
import com.dortefen.wbpush.util.ThreadHelper;

import java.util.ArrayList;

/**
 * The app's push entry: initPush registers the push channel, connectService starts it once the
 * user agreed to the privacy policy, and bindUser ties the device id to the logged-in user.
 * Everything the channel reports reaches the listeners through PushDispatcher.
 */
public class Push {

    private static final String TAG = "Push";
    /** The app's channel for push messages other than chat (PushApplication creates it). */
    private static final String CHANNEL_ID = "default-notification";

    public enum MessageType {
        PassThrough
    }

    public interface WPushListener {
        void onMessageArrived(PushMessage message);

        void onNotificationClicked(PushMessage message);

        void onError(int errorCode, String errorString);

        void onDeviceIDAvailable(String deviceID);

        void onNotificationStatus(int status);

        void onRequiredPermissions(String[] permissions);
    }

    public static class PushMessage {
        public String messageID;
        public String messageContent;
        public MessageType messageType;
        public String pushType;
        public String title;
        public String description;

        @Override
        public String toString() {
            return "PushMessage{messageID=" + messageID + ", messageType=" + messageType + ", pushType=" + pushType
                    + ", title=" + title + ", description=" + description + ", messageContent=" + messageContent + "}";
        }
    }

    private static volatile Push instance;

    private final ArrayList<WPushListener> listeners = new ArrayList<>();
    private Context context;
    private PushConfig config;
    private MobPushRegistrar registrar;
    private String deviceId;
    private String userId;
    private String boundUserId;

    public static Push getInstance() {
        if (instance == null) {
            synchronized (Push.class) {
                if (instance == null) {
                    instance = new Push();
                }
            }
        }
        return instance;
    }

    public void addPushListener(WPushListener listener) {
        ListUtils.addItem(listeners, listener);
    }

    /** A copy, so a listener may add or remove listeners while it is called. */
    public ArrayList<WPushListener> getPushListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public void initPush(Context context, PushConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        Logger.setEnableLog(config.isEnableLog());
        registrar = new MobPushRegistrar(this.context);
        registrar.doRegister();
    }

    /** True for the online (release) push environment. */
    public boolean getEnvironment() {
        return config != null && config.isOnlineEnvironment();
    }

    /**
     * Submits the privacy grant, which registers the receiver and fetches the device id, and asks
     * for the notification permission where the system requires it.
     */
    public void connectService(Activity activity) {
        if (registrar == null) {
            Logger.e(TAG, "connectService before initPush");
            return;
        }
        registrar.submitPolicyGrant(true);
        if (Build.VERSION.SDK_INT >= 33 && context.getApplicationInfo().targetSdkVersion >= 33
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            final String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
            for (WPushListener listener : getPushListeners()) {
                listener.onRequiredPermissions(permissions);
            }
        }
    }

    /**
     * With enableJump an arrived message also shows as a notification; tapping it reports
     * onNotificationClicked (PushClickActivity).
     */
    public void showNotification(PushMessage message) {
        if (config == null || !config.isEnableJump()) {
            return;
        }
        int id = message.messageID == null ? 0 : message.messageID.hashCode();
        PendingIntent click = PendingIntent.getActivity(context, id, PushClickActivity.intent(context, message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManagerCompat.from(context).notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.description)
                .setAutoCancel(true)
                .setContentIntent(click)
                .build());
    }

    /** An empty user id unbinds. Before the device id is known the user is bound when it arrives. */
    public synchronized void bindUser(String userId) {
        this.userId = TextUtils.isEmpty(userId) ? null : userId;
        bindIfReady();
    }

    public void unBindUserList() {
        bindUser(null);
    }

    /** Called by PushDispatcher when the channel reports this device's id. */
    public synchronized void onDeviceId(String deviceId) {
        this.deviceId = deviceId;
        bindIfReady();
    }

    private void bindIfReady() {
        if (deviceId == null || TextUtils.equals(userId, boundUserId)) {
            return;
        }
        boundUserId = userId;
        Logger.d(TAG, "user " + boundUserId + " bound to device " + deviceId);
        final String message = PushErrorHelper.getInstance().getErrorMessage(context, PushErrorHelper.BIND_USER_OK);
        ThreadHelper.getInstance().runOnMainThread(() -> {
            for (WPushListener listener : getPushListeners()) {
                listener.onError(PushErrorHelper.BIND_USER_OK, message);
            }
        });
    }
}
